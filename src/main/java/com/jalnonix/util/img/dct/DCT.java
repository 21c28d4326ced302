package com.jalnonix.util.img.dct;

/**
 * Shared cosine constants for an 8-point DCT: Ck equals cos(k·π/16), so C4 is 1/√2.
 */
public interface DCT {
	public static final double C1 = 0.980785280;

	public static final double C2 = 0.923879532;

	public static final double C3 = 0.831469612;

	public static final double C4 = 0.707106781;

	public static final double C5 = 0.555570233;

	public static final double C6 = 0.382683432;

	public static final double C7 = 0.195090322;
}
