/*
 * Transforms an int by XORing it with every entry of a fixed table, from last to first.
 */
package np;

public class NPFog {
	static int[] EM = {
		0,
		61483455,
		17979676,
		2038329,
		2279896,
		14345863
	};

	public static int d(int in) {
		int i, out = in;
		for (i=EM.length-1; i>=0; i--) out ^= EM[i];
		return out;
	}
}
