/* Stand-in for the dongle maker's native library et_jni_usb, which can't be had here.
 * ETUSB's static block loads it; its one native method is never called. Empty on purpose. */
