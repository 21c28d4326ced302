/*
 * Computes a two-dimensional 8×8 forward DCT by applying the same 8-point transform to every row
 * and then to every column of a copy of the block. Each pass splits the eight inputs into sums and
 * differences of mirrored pairs. It builds the even outputs from the sums and the odd outputs from
 * the differences using the shared cosines, and scales each output by 0.5.
 */
package com.jalnonix.util.img.dct;

public class FDCT implements DCT {
	public static double[][] fDctTransform(double[][] ablk) {
		// Working on a copy leaves the caller's array unchanged; the input must be at least 8×8.
		double[][] blk = new double[8][8];
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				blk[i][j] = ablk[i][j];

		for (int k = 0; k <= 7; k++) {
			double S07 = blk[k][0] + blk[k][7];
			double S16 = blk[k][1] + blk[k][6];
			double S25 = blk[k][2] + blk[k][5];
			double S34 = blk[k][3] + blk[k][4];

			double S0734 = S07 + S34;
			double S1625 = S16 + S25;
			double D07 = blk[k][0] - blk[k][7];
			double D16 = blk[k][1] - blk[k][6];
			double D25 = blk[k][2] - blk[k][5];
			double D34 = blk[k][3] - blk[k][4];

			double D0734 = S07 - S34;
			double D1625 = S16 - S25;
			// For a block of all ones, the row pass gives 0.5·C4·8 ≈ 2.83 at index 0 and zero
			// elsewhere, and the column pass then gives 8 at [0][0].
			blk[k][0] = 0.5 * (C4 * (S0734 + S1625));
			blk[k][1] = 0.5 * (C1 * D07 + C3 * D16 + C5 * D25 + C7 * D34);
			blk[k][2] = 0.5 * (C2 * D0734 + C6 * D1625);
			blk[k][3] = 0.5 * (C3 * D07 - C7 * D16 - C1 * D25 - C5 * D34);
			blk[k][4] = 0.5 * (C4 * (S0734 - S1625));
			blk[k][5] = 0.5 * (C5 * D07 - C1 * D16 + C7 * D25 + C3 * D34);
			blk[k][6] = 0.5 * (C6 * D0734 - C2 * D1625);
			blk[k][7] = 0.5 * (C7 * D07 - C5 * D16 + C3 * D25 - C1 * D34);
		}

		for (int l = 0; l <= 7; l++) {
			double S07 = blk[0][l] + blk[7][l];
			double S16 = blk[1][l] + blk[6][l];
			double S25 = blk[2][l] + blk[5][l];
			double S34 = blk[3][l] + blk[4][l];

			double S0734 = S07 + S34;
			double S1625 = S16 + S25;
			double D07 = blk[0][l] - blk[7][l];
			double D16 = blk[1][l] - blk[6][l];
			double D25 = blk[2][l] - blk[5][l];
			double D34 = blk[3][l] - blk[4][l];

			double D0734 = S07 - S34;
			double D1625 = S16 - S25;
			blk[0][l] = 0.5 * (C4 * (S0734 + S1625));
			blk[1][l] = 0.5 * (C1 * D07 + C3 * D16 + C5 * D25 + C7 * D34);
			blk[2][l] = 0.5 * (C2 * D0734 + C6 * D1625);
			blk[3][l] = 0.5 * (C3 * D07 - C7 * D16 - C1 * D25 - C5 * D34);
			blk[4][l] = 0.5 * (C4 * (S0734 - S1625));
			blk[5][l] = 0.5 * (C5 * D07 - C1 * D16 + C7 * D25 + C3 * D34);
			blk[6][l] = 0.5 * (C6 * D0734 - C2 * D1625);
			blk[7][l] = 0.5 * (C7 * D07 - C5 * D16 + C3 * D25 - C1 * D34);
		}
		return blk;
	}// end of fDctTransform
}
