package et.song.etclass;

import android.content.Context;

import com.fenreria.android.remote.comm.RemoteControlLib;

import et.song.tg.face.ITg;

/**
 * The IR dongle in the headphone jack. Every call goes to the current RemoteControlLib instance,
 * fetched anew each time because RemoteControlLib clears its instance after open and after a
 * delivered read.
 */
public class FenreRiaRemote implements ITg {
	private Context mContext;

	public FenreRiaRemote(Context context) {
		mContext = context;
	}

	/**
	 * Asks the dongle for its serial number; throws when no dongle answers.
	 */
	@Override
	public int open() throws Exception {
		if (RemoteControlLib.GetInstance(mContext).open() == -1) {
			throw new Exception("no dongle answers on the audio jack");
		}
		return 0;
	}

	@Override
	public int close() throws Exception {
		return RemoteControlLib.GetInstance(mContext).close();
	}

	@Override
	public int read(byte[] data, int len) throws Exception {
		return RemoteControlLib.GetInstance(mContext).read(data, len);
	}

	@Override
	public int write(byte[] data, int len) throws Exception {
		return RemoteControlLib.GetInstance(mContext).write(data, len);
	}

	@Override
	public int ioctl(int value) throws Exception {
		return RemoteControlLib.GetInstance(mContext).ioctl(value);
	}
}
