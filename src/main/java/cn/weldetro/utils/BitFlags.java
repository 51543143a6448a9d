/*
 * Sets, clears and tests bits in an int mask, where flag may combine several bits.
 */
package cn.weldetro.utils;

public class BitFlags {
    public static int setFlag(int flags, int flag, boolean value) {
        return value ? flags | flag : flags & ~flag;
    }

    public static boolean hasFlag(int flags, int flag) {
        // True when any bit of flag is set: with flags 0b0100 and flag 0b0110 it returns true.
        return (flags & flag) != 0;
    }
}
