/*
 * Drives FenreRiaRemote against AudioJackDongle: opening, a failed open, sending a frame, learning
 * a key and sending it by id. Each test attaches its own dongle before the remote talks to it. The
 * @After closes the remote before detaching, so every test must set dongle, or detach throws a
 * NullPointerException.
 */
package et.song.etclass;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenreria.android.remote.comm.CommandControl;
import com.fenreria.android.remote.comm.RemoteControlLib;
import com.fenreria.android.remote.dongle.AudioJackDongle;

import et.song.jni.ir.ETIR;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The audio-jack transport against the dongle stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FenreRiaRemoteTest {
	/**
	 * JUnit builds a new test instance per test, so each test gets a fresh remote.
	 */
	private final FenreRiaRemote remote = new FenreRiaRemote(RuntimeEnvironment.getApplication());
	private AudioJackDongle dongle;

	@After
	public void unplug() throws Exception {
		remote.close();
		dongle.detach();
	}

	@Test
	public void opensWhenTheDongleAnswers() throws Exception {
		dongle = AudioJackDongle.attach();
		assertEquals(0, remote.open());
	}

	@Test
	public void openThrowsAndClosesTheLinkWhenNothingAnswers() {
		// This dongle hears the serial request but never replies, so open() must give up.
		dongle = AudioJackDongle.attach(false);
		Exception e = assertThrows(Exception.class, remote::open);
		// Comparing getClass demands a plain Exception, not a subclass.
		assertEquals(Exception.class, e.getClass());
		assertFalse(CommandControl.getInstance().isConnect());
	}

	@Test
	public void writtenIrFrameReachesTheDongle() throws Exception {
		dongle = AudioJackDongle.attach();
		// The stub SearchCode gives ten bytes here. The dongle keeps the data bytes of its send
		// request, so equality shows the frame went out whole.
		byte[] frame = ETIR.SearchCode(0x0100, 7, 0x0C);
		remote.write(frame, frame.length);
		assertArrayEquals(frame, dongle.sentFrames().get(0));
	}

	@Test
	public void learnReadsTheCodeTheDongleCaptured() throws Exception {
		dongle = AudioJackDongle.attach();
		remote.write(new byte[] { 0x30, 0x10, 0x40 }, 3);
		// The write of 30 10 40 must have left the dongle learning; otherwise pressKey() returns
		// null and the comparison below fails.
		byte[] code = dongle.pressKey();
		byte[] buf = new byte[110];
		assertEquals(110, remote.read(buf, buf.length));
		assertArrayEquals(code, buf);
	}

	@Test
	public void frameShorterThanThreeBytesIsSentAsItIs() throws Exception {
		dongle = AudioJackDongle.attach();
		remote.write(new byte[] { 0x12, 0x34 }, 2);
		assertArrayEquals(new byte[] { 0x12, 0x34 }, dongle.sentFrames().get(0));
	}

	@Test
	public void frequencySettersTakeNoParametersWhileConnected() throws Exception {
		dongle = AudioJackDongle.attach();
		byte[] frame = ETIR.SearchCode(0x0100, 7, 0x0C);
		remote.write(frame, frame.length);
		// Passing null must not throw once the link is up; there is no other assertion.
		CommandControl.getInstance().setf2fFrequency(null);
		CommandControl.getInstance().setfskFrequency(null);
	}

	@Test
	public void learnedKeyCanBeSentByItsId() throws Exception {
		dongle = AudioJackDongle.attach();
		remote.write(new byte[] { 0x30, 0x10, 0x40 }, 3);
		dongle.pressKey();
		assertEquals(110, remote.read(new byte[110], 110));
		// Needs the learned key from the read above.
		assertTrue(RemoteControlLib.GetInstance(RuntimeEnvironment.getApplication()).startSend(1, 1));
	}
}
