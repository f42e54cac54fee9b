package valroNo;

/** SKELETON: level tables to be written. */
public class iVariables {
	public static int[][][] arr_Bgr_All = new int[15][8][10];
	public static int[][][] LEVEL_POSITION_GRANDMAM = new int[15][1][3];
	public static int[][][] LEVEL_POSITION_SCOUNT = new int[15][0][3];
	public static int[] LEVEL_UP_DIRECT_SIZE = new int[15];
	public static int[] LEVEL_DOWN_DIRECT_SIZE = new int[15];
	public static int[] LEVEL_LEFT_DIRECT_SIZE = new int[15];
	public static int[] LEVEL_RIGHT_DIRECT_SIZE = new int[15];
	public static int[] seqLeftMOve = {0};
	public static int[] seqRightMOve = {0};
	public static int[] seqUpMOve = {0};
	public static int[] seqDownMOve = {0};
	public static int[] seqFailIntoPitLeft = {0};
	public static int[] seqFailIntoPitRight = {0};
	public static int[] seqFailIntoPitUp = {0};
	public static int[] seqFailIntoPitDown = {0};
	public static int[] seqAnimationPit = {0};
}
