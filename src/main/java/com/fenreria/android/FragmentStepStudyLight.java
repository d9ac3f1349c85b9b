/*
 * Lets the user teach a light remote to the app one key at a time. Each learnable button press
 * sends a learn command through ETGlobal.mTg, then starts a background RecvThread that reads until
 * it holds a full 110-byte code or a 20-second timer stops it. A captured code is stored on the
 * device under the key from the last press (mKey). The device is then published as
 * ETGlobal.mCurrentDevice, and the screen moves on to FragmentStepStudyTest. mIsStudy, mRecvThread
 * and mTimer are shared by the UI thread, the receive thread and the timer thread, and a new
 * session starts only while mIsStudy is false. Save asks for a name, adds the device to the
 * current group and saves the page; Back goes to FragmentStepOne.
 */
package com.fenreria.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenreria.android.remote.lib.LoggerUtils;
import com.fenreria.android.remotestar.R;

import et.song.etclass.ETDevice;
import et.song.etclass.ETGroup;
import et.song.etclass.ETKey;
import et.song.global.ETGlobal;
import et.song.tool.ETTool;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Fragment that is also the click listener for every button in its layout; onClick maps each view
 * id to a key constant and hands off to Work, except for the back and save ids.
 */
public class FragmentStepStudyLight extends Fragment implements View.OnClickListener {

    LoggerUtils logger = LoggerUtils.getInstance(FragmentStepStudyLight.class);
    /**
     * Group at ETGlobal.mCurrentGroupIndex when the fragment was created; the save dialog adds the
     * device to this group.
     */
    private ETGroup mGroup;
    /**
     * Device being taught; it is either the global current device or a fresh one, and it outlives
     * this fragment once a capture stores it in ETGlobal.mCurrentDevice.
     */
    private ETDevice mDevice;
    /**
     * Receive thread of the current session; it is null between sessions and is cleared either by
     * the timeout task or by the thread itself after a capture.
     */
    private RecvThread mRecvThread;
    /**
     * Key id that the next captured code is stored under; onClick sets it before each Work call,
     * and RecvThread reads it when a code arrives.
     */
    private int mKey;
    /**
     * True from a successful learn command until a capture or the timeout; while it is true, Work
     * starts nothing. It is written from the UI thread, the receive thread and the timer thread.
     */
    private boolean mIsStudy = false;
    /**
     * Timer that owns the session timeout; Work replaces it each session because a capture cancels
     * it, and a cancelled java.util.Timer throws IllegalStateException on any further schedule.
     */
    private Timer mTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page and group index are read once, at creation; a later change to the global index
        // does not change which group the save dialog uses.
        mGroup = ETGlobal.mPage.GetGroup(ETGlobal.mCurrentGroupIndex);
        // Reusing ETGlobal.mCurrentDevice keeps the keys learned in an earlier pass, since
        // RecvThread publishes the device there after each capture; otherwise learning starts from
        // an empty device.
        if (ETGlobal.mCurrentDevice == null) {
            mDevice = new ETDevice();
        } else {
            mDevice = null;
            mDevice = ETGlobal.mCurrentDevice;
        }
        // Type and state are set on both paths, so a reused device is switched to light type and
        // study state here.
        mDevice.SetDeviceType(ETGlobal.ETDEVICE_TYPE_LIGHT);
        mDevice.SetDeviceState(ETDevice.ETDEVICE_STATE_STUDY);
        mDevice.SetDeviceRes(6);
        mTimer = new Timer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Each learnable button below follows one pattern: look up its key constant, give the
        // button the button_style background only when Found returns a key that reports isUsed,
        // and register this fragment as its listener. A null from Found leaves the default
        // background.
        View vv = inflater.inflate(R.layout.fragment_step_study_light, container, false);
        ImageView back = (ImageView) vv.findViewById(R.id.image_fragment_top_back);
        // Back and save are the only buttons that do not start a learning session; onClick routes
        // them to Back and Device.
        back.setOnClickListener(this);
        TextView title = (TextView) vv.findViewById(R.id.textview_fragment_top_name);
        title.setText(R.string.str_fragment_step_study_light);
        TextView finish = (TextView) vv.findViewById(R.id.text_layout_bottom_save);
        finish.setOnClickListener(this);
        TextView tvpoweralon = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_power_all_on);
        ETKey key = mDevice.Found(ETGlobal.KEY_LIGHT_POWERALLON);
        if (key != null && key.isUsed()) {
            tvpoweralon.setBackgroundResource(R.drawable.button_style);
        }
        tvpoweralon.setOnClickListener(this);
        TextView tvpoweraloff = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_power_all_off);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_POWERALLOFF);
        if (key != null && key.isUsed()) {
            tvpoweraloff.setBackgroundResource(R.drawable.button_style);
        }
        tvpoweraloff.setOnClickListener(this);
        TextView tvpoweron = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_power_on);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_POWERON);
        if (key != null && key.isUsed()) {
            tvpoweron.setBackgroundResource(R.drawable.button_style);
        }
        tvpoweron.setOnClickListener(this);
        TextView tvpoweroff = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_power_off);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_POWEROFF);
        if (key != null && key.isUsed()) {
            tvpoweroff.setBackgroundResource(R.drawable.button_style);
        }
        tvpoweroff.setOnClickListener(this);
        TextView tvbrightnessadd = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_brightness_add);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_LIGHT);
        if (key != null && key.isUsed()) {
            tvbrightnessadd.setBackgroundResource(R.drawable.button_style);
        }
        tvbrightnessadd.setOnClickListener(this);
        TextView tvbrightnesssub = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_brightness_sub);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_DARK);
        if (key != null && key.isUsed()) {
            tvbrightnesssub.setBackgroundResource(R.drawable.button_style);
        }
        tvbrightnesssub.setOnClickListener(this);
        TextView tvmode1 = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_1);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_KEY1);
        if (key != null && key.isUsed()) {
            tvmode1.setBackgroundResource(R.drawable.button_style);
        }
        tvmode1.setOnClickListener(this);
        TextView tvmode2 = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_2);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_KEY2);
        if (key != null && key.isUsed()) {
            tvmode2.setBackgroundResource(R.drawable.button_style);
        }
        tvmode2.setOnClickListener(this);
        TextView tvmode3 = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_3);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_KEY3);
        if (key != null && key.isUsed()) {
            tvmode3.setBackgroundResource(R.drawable.button_style);
        }
        tvmode3.setOnClickListener(this);
        TextView tvmode4 = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_4);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_KEY4);
        if (key != null && key.isUsed()) {
            tvmode4.setBackgroundResource(R.drawable.button_style);
        }
        tvmode4.setOnClickListener(this);
        TextView tvmode5 = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_5);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_KEY5);
        if (key != null && key.isUsed()) {
            tvmode5.setBackgroundResource(R.drawable.button_style);
        }
        tvmode5.setOnClickListener(this);
        TextView tvmode6 = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_6);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_KEY6);
        if (key != null && key.isUsed()) {
            tvmode6.setBackgroundResource(R.drawable.button_style);
        }
        tvmode6.setOnClickListener(this);
        TextView tvstudy = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_study);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_STUDY);
        if (key != null && key.isUsed()) {
            tvstudy.setBackgroundResource(R.drawable.button_style);
        }
        tvstudy.setOnClickListener(this);
        TextView tvlost = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_lost);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_LOST);
        if (key != null && key.isUsed()) {
            tvlost.setBackgroundResource(R.drawable.button_style);
        }
        tvlost.setOnClickListener(this);
        TextView tva = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_letter_a);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_KEYA);
        if (key != null && key.isUsed()) {
            tva.setBackgroundResource(R.drawable.button_style);
        }
        tva.setOnClickListener(this);
        TextView tvb = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_letter_b);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_KEYB);
        if (key != null && key.isUsed()) {
            tvb.setBackgroundResource(R.drawable.button_style);
        }
        tvb.setOnClickListener(this);
        TextView tvc = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_letter_c);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_KEYC);
        if (key != null && key.isUsed()) {
            tvc.setBackgroundResource(R.drawable.button_style);
        }
        tvc.setOnClickListener(this);
        TextView tvd = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_letter_d);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_KEYD);
        if (key != null && key.isUsed()) {
            tvd.setBackgroundResource(R.drawable.button_style);
        }
        tvd.setOnClickListener(this);
        TextView tvtimer1 = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_timer1);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_TIMER1);
        if (key != null && key.isUsed()) {
            tvtimer1.setBackgroundResource(R.drawable.button_style);
        }
        tvtimer1.setOnClickListener(this);
        TextView tvtimer2 = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_timer2);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_TIMER2);
        if (key != null && key.isUsed()) {
            tvtimer2.setBackgroundResource(R.drawable.button_style);
        }
        tvtimer2.setOnClickListener(this);
        TextView tvtimer3 = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_timer3);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_TIMER3);
        if (key != null && key.isUsed()) {
            tvtimer3.setBackgroundResource(R.drawable.button_style);
        }
        tvtimer3.setOnClickListener(this);
        TextView tvtimer4 = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_timer4);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_TIMER4);
        if (key != null && key.isUsed()) {
            tvtimer4.setBackgroundResource(R.drawable.button_style);
        }
        tvtimer4.setOnClickListener(this);
        TextView tvset = (TextView) vv.findViewById(R.id.text_fragment_step_study_light_set);
        key = mDevice.Found(ETGlobal.KEY_LIGHT_SETTING);
        if (key != null && key.isUsed()) {
            tvset.setBackgroundResource(R.drawable.button_style);
        }
        tvset.setOnClickListener(this);
        // Button styles are set only here, when the view is built, from the keys the device holds
        // at that moment.
        return vv;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Sends the learn command to the transmitter
    public void Studying() throws Exception {
        // Both the write and the sleep can throw, and an exception leaves mIsStudy unchanged, so
        // Work treats it as a failed connection.
        byte[] buf = new byte[]{0x30, 0x10, 0x40};
        ETGlobal.mTg.write(buf, buf.length);
        // mIsStudy becomes true only after the write and the 200 ms pause both finish.
        Thread.sleep(200);
        mIsStudy = true;
    }

    /**
     * Starts one learning session if none is running: it sends the learn command, arms a 20-second
     * timeout and starts a receive thread. A failed write, or a connection already marked lost,
     * shows an error box instead and leaves mIsStudy false, even when Studying itself had set it.
     */
    private void Work() {
        if (!mIsStudy) {
            try {
                Studying();
            } catch (Exception e) {
                // Any failure in Studying marks the shared connection flag as lost, which sends
                // control to the error branch just below.
                ETGlobal.mIsConnected = false;
            }
            if (ETGlobal.mIsConnected) {
                // Stop waiting for a code after the learning period. A captured code cancels the
                // timer, so each session gets a new one.
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // This runs on the timer's own thread, and cancel only clears the loop
                        // flag, so the receive thread stops once its current read returns.
                        mRecvThread.cancel();
                        mRecvThread = null;
                        mIsStudy = false;
                    }
                }, 20000);
                // The timeout and a captured code clear mRecvThread, so each session gets a new
                // thread.
                if (mRecvThread == null) {
                    mRecvThread = new RecvThread();
                }
                // Calling start on a Thread that has already run throws
                // IllegalThreadStateException, so this step depends on the reference having been
                // cleared after the previous session.
                mRecvThread.start();
            } else {
                mIsStudy = false;
                ETTool.MessageBox(getActivity(), (float) 0.7, getResources().getString(R.string.str_study_connect_err_info), true);
            }
        }
    }

    /**
     * Goes to FragmentStepOne with all=false and the light type, and pushes this screen on the
     * back stack. It leaves mDevice, ETGlobal.mCurrentDevice and any running session as they are.
     */
    private void Back() {
        FragmentStepOne fStepOne = new FragmentStepOne();
        Bundle bundle = new Bundle();
        bundle.putBoolean("all", false);
        bundle.putInt("type", ETGlobal.ETDEVICE_TYPE_LIGHT);
        fStepOne.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fStepOne);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Reads from ETGlobal.mTg and collects the bytes into one fixed 110-byte buffer across many
     * reads, with p as the fill position that carries over between reads.
     */
    private class RecvThread extends Thread {
        /**
         * Volatile, so a cancel from the UI thread or the timer thread is seen by the loop on its
         * next check.
         */
        private volatile boolean isRun = true;
        private int p = 0;
        /**
         * Lives for the whole thread, unlike recv, which is allocated fresh for each read.
         */
        byte[] buf = new byte[110];

        public RecvThread() {
        }

        @Override
        public void run() {
            while (isRun) {
                try {
                    byte[] recv = new byte[110];
                    // A count of zero or less is treated as no data, and the loop simply reads
                    // again.
                    int n = ETGlobal.mTg.read(recv, recv.length);
                    if (n > 0) {
                        // Bytes past the 110th in one read are dropped, not carried into the next
                        // buffer. For example, two reads of 64 bytes copy all 64, then only 46
                        // until p reaches 110, and the last 18 bytes of the second read are lost.
                        for (int i = 0; i < n && p < 110; i++, p++) {
                            buf[p] = recv[i];
                        }
                        // A complete learned code fills the buffer and starts with 0 followed by a non-zero byte
                        if (p >= 110 && buf[0] == 0x00 && (buf[1] != 0x00 || buf[2] != 0x00)) {
                            // Timer.cancel drops the pending 20-second task (and the timer, so Work
                            // makes a new one), so the timeout can no longer null mRecvThread.
                            mTimer.cancel();
                            // Only stops the loop after this pass; the store and the screen change
                            // below still run in this pass.
                            cancel();
                            // The code goes under the mKey in force at capture time; an existing
                            // key is overwritten in place, and a missing one is created and added
                            // first.
                            ETKey key = mDevice.Found(mKey);
                            if (key == null) {
                                key = new ETKey();
                                mDevice.AddKey(key);
                            }
                            key.SetKey(mKey);
                            key.SetKeyValue(buf);
                            // Publishing the device lets a later onCreate of this fragment, and
                            // the next screen, start from the keys learned so far.
                            ETGlobal.mCurrentDevice = mDevice;
                            logger.debug("ETGlobal.mCurrentDevice:" + ETGlobal.mCurrentDevice.toString());
                            // The test screen receives the captured key id and the light type, and
                            // it replaces this fragment, which stays on the back stack.
                            FragmentStepStudyTest fStepStudyTest = new FragmentStepStudyTest();
                            Bundle bundle = new Bundle();
                            bundle.putInt("key", mKey);
                            bundle.putInt("type", ETGlobal.ETDEVICE_TYPE_LIGHT);
                            // Clearing the session state before the screen switch lets a later
                            // Work call start a fresh session with a new thread.
                            mIsStudy = false;
                            mRecvThread = null;
                            fStepStudyTest.setArguments(bundle);
                            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.fragment_container, fStepStudyTest);
                            transaction.addToBackStack(null);
                            transaction.commit();
                        }
                        // A full buffer that is no code is dropped, and reading starts over.
                        if (p >= 110) {
                            p = 0;
                        }
                    }
                } catch (Exception e) {
                    // A read failure marks the connection as lost and ends the thread without
                    // clearing mIsStudy or mRecvThread; the pending timeout task clears both when
                    // it fires.
                    ETGlobal.mIsConnected = false;
                    break;
                }
            }
        }

        /**
         * Only requests a stop; a read that is already in progress is not interrupted.
         */
        public void cancel() {
            isRun = false;
        }
    }

    /**
     * Shows a name dialog prefilled with the device's current name. OK stores the typed text as
     * the name, adds the device to mGroup, saves ETGlobal.mPage and moves to FragmentMain; Cancel
     * only closes the dialog. The text is used as typed, including an empty string.
     */
    private void Device(ETDevice d) throws Exception {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View textEntryView = inflater.inflate(R.layout.dialog_set_name, null);
        final EditText name = (EditText) textEntryView.findViewById(R.id.edit_dialog_set_name_name);
        name.setText(d.GetDeviceName());
        // Final copy so that the anonymous OK listener can capture the device.
        final ETDevice device = d;
        AlertDialog DialogSetName = new AlertDialog.Builder(getActivity())
                .setView(textEntryView)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        device.SetDeviceName(name.getText().toString());
                        mGroup.AddDevice(device);
                        ETGlobal.mPage.save();
                        FragmentMain fDevice = new FragmentMain();
                        FragmentTransaction transactionDevice = getActivity().getSupportFragmentManager().beginTransaction();
                        transactionDevice.replace(R.id.fragment_container, fDevice);
                        transactionDevice.addToBackStack(null);
                        transactionDevice.commit();
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create();
        DialogSetName.setTitle(R.string.str_dialog_set_name_title);
        DialogSetName.show();
    }

    @Override
    public void onClick(View view) {
        // Every learnable button sets mKey and then calls Work. The assignment also happens while
        // a session is running; in that case Work starts nothing, and a code captured afterwards
        // is stored under the newly chosen key.
        switch (view.getId()) {
            case R.id.image_fragment_top_back: {
                Back();
            }
            break;
            case R.id.text_layout_bottom_save: {
                try {
                    // Save is offered at any time, with or without learned keys and even during a
                    // session; any exception from building the dialog is only printed.
                    Device(mDevice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case R.id.text_fragment_step_study_light_power_all_on: {
                mKey = ETGlobal.KEY_LIGHT_POWERALLON;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_power_all_off: {
                mKey = ETGlobal.KEY_LIGHT_POWERALLOFF;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_power_on: {
                mKey = ETGlobal.KEY_LIGHT_POWERON;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_power_off: {
                mKey = ETGlobal.KEY_LIGHT_POWEROFF;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_brightness_add: {
                mKey = ETGlobal.KEY_LIGHT_LIGHT;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_brightness_sub: {
                mKey = ETGlobal.KEY_LIGHT_DARK;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_1: {
                mKey = ETGlobal.KEY_LIGHT_KEY1;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_2: {
                mKey = ETGlobal.KEY_LIGHT_KEY2;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_3: {
                mKey = ETGlobal.KEY_LIGHT_KEY3;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_study: {
                mKey = ETGlobal.KEY_LIGHT_STUDY;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_4: {
                mKey = ETGlobal.KEY_LIGHT_KEY4;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_5: {
                mKey = ETGlobal.KEY_LIGHT_KEY5;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_6: {
                mKey = ETGlobal.KEY_LIGHT_KEY6;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_lost: {
                mKey = ETGlobal.KEY_LIGHT_LOST;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_letter_a: {
                mKey = ETGlobal.KEY_LIGHT_KEYA;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_letter_b: {
                mKey = ETGlobal.KEY_LIGHT_KEYB;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_letter_c: {
                mKey = ETGlobal.KEY_LIGHT_KEYC;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_letter_d: {
                mKey = ETGlobal.KEY_LIGHT_KEYD;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_timer1: {
                mKey = ETGlobal.KEY_LIGHT_TIMER1;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_timer2: {
                mKey = ETGlobal.KEY_LIGHT_TIMER2;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_timer3: {
                mKey = ETGlobal.KEY_LIGHT_TIMER3;
                Work();
            }
            break;
            case R.id.text_fragment_step_study_light_timer4: {
                mKey = ETGlobal.KEY_LIGHT_TIMER4;
                Work();
            }
            break;
            // The setting key is learned the same way as the others; this is the last learnable
            // case, and any id not listed falls to the default branch and is ignored.
            case R.id.text_fragment_step_study_light_set: {
                mKey = ETGlobal.KEY_LIGHT_SETTING;
                Work();
            }
            break;
            default:
                break;
        }
    }

}
