/*
 * Checks the state that one AIR instance keeps across Search calls: power toggles, mode steps and
 * wraps, the wind direction keys, and the temperature's stops. press() calls Search repeatedly and
 * asserts only that each call gives a frame.
 */
package et.song.remote.instance;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import et.song.jni.ir.ETIR;
import org.junit.Test;

public class AIRTest {
	private final AIR air = new AIR();

	private void press(int key, int times) {
		for (int i = 0; i < times; i++) {
			assertNotNull(air.Search(1, 2, key));
		}
	}

	@Test
	public void powerTogglesAndTheFrameIsEtirsForTheKey() {
		// 海尔, second code position: index 53.
		assertArrayEquals(ETIR.SearchCode(0xC000, 53, 0x01), air.Search(2, 1, 0xC001));
		assertEquals(1, air.GetPower());
		press(0xC001, 1);
		assertEquals(0, air.GetPower());
	}

	@Test
	public void modeStepsAndWrapsFiveToOne() {
		// Mode starts at 1, so four presses give 5 and a fifth wraps back to 1.
		press(0xC002, 4);
		assertEquals(5, air.GetMode());
		press(0xC002, 1);
		assertEquals(1, air.GetMode());
	}

	@Test
	public void manualDirectionStepsAndEndsAutoDirection() {
		// 0xC005 turns auto direction on, and the manual key 0xC004 turns it off while stepping
		// the direction.
		press(0xC005, 1);
		assertEquals(1, air.GetAutoWindDir());
		press(0xC004, 1);
		assertEquals(0, air.GetAutoWindDir());
		assertEquals(2, air.GetWindDir());
		press(0xC004, 2);
		assertEquals(1, air.GetWindDir());
	}

	@Test
	public void temperatureStopsAtThirtyAndSixteen() {
		press(0xC006, 6);
		assertEquals(30, air.GetTemp());
		press(0xC007, 20);
		assertEquals(16, air.GetTemp());
	}
}
