package valroNo;

/**
 * The fifteen levels and the frame sequences of the game; every per-level table is indexed by
 * level - 1.
 * <p>
 * Tiles of location.png (27 x 27, numbered from 1 left to right): 1 grass, 12 road, 13 wall
 * (grass, road and wall do nothing), 2-10 roads that turn a walker (Person.searchTiled), 14 the
 * shop, 11, 18, 17 and 20 pits (the animated tiles -1..-4), 15, 16 and 19 only shown by the pit
 * animation. A walker that walks off the top or the bottom of the map would read cells outside
 * it, so every map is closed by a ring: row 0 is tile 4 (turns a walker going up to the right),
 * row 6 is tile 6 (turns a walker going down to the left), the map edges turn walkers going
 * left up and walkers going right down, and row 7 is never reached.
 * <p>
 * Each level is won with the arrows it gives (checked by playing every level through MIDPCanvas):
 * 1 down (5, 2); 2 up (6, 4), left (6, 1); 3 left (6, 3); 4 down (4, 1), up (6, 4); 5 down (3, 2);
 * 6 down (3, 1), up (6, 5); 7 left (8, 3); 8 up (7, 5), left (7, 1), down (5, 1); 9 down (4, 2);
 * 10 down (3, 1), up (7, 5); 11 down (2, 2), right (2, 4); 12 left (5, 4), down (8, 2);
 * 13 down (3, 1), up (7, 5); 14 down (4, 1); 15 down (3, 1), down (6, 3), up (6, 5) (column, row).
 */
public class iVariables {

	/**
	 * [level - 1][row][column]: 8 rows of 10 tile numbers.
	 */
	public static int[][][] arr_Bgr_All = {
		// level 1
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1,  1,  1,  1,  1,  1,  1,  1,  1,  1},
			{ 1, 12, 12, 12, 12, 12, 12, 14,  1,  1},
			{ 1,  1,  1,  1,  1, 12,  1,  1,  1,  1},
			{ 1,  1,  1,  1,  1, 11,  1,  1,  1,  1},
			{ 1,  1,  1,  1,  1,  1,  1,  1,  1,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 2
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1,  1,  1, 11, 12, 12, 12,  1,  1,  1},
			{ 1,  1,  1,  1,  1,  1, 12,  1,  1,  1},
			{ 1, 14,  1,  1,  1,  1, 12,  1,  1,  1},
			{12, 12, 12, 12, 12, 12, 12, 12, 12,  1},
			{ 1,  1,  1,  1,  1,  1,  1,  1,  1,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 3
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1, 12, 12, 12, 12, 12,  5,  1,  1,  1},
			{ 1,  1,  1,  1,  1,  1, 12,  1,  1,  1},
			{ 1,  1, 11, 12, 12, 12,  1,  1,  1,  1},
			{ 1,  1,  1,  1,  1,  1, 12,  1,  1,  1},
			{ 1,  1,  1,  1,  1,  1, 14,  1,  1,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 4
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1, 12, 12, 12, 12, 12, 12, 14,  1,  1},
			{ 1,  1,  1,  1, 11,  1,  1,  1,  1,  1},
			{ 1,  1,  1,  1,  1,  1, 11,  1,  1,  1},
			{ 1, 12, 12, 12, 12, 12, 12, 14,  1,  1},
			{ 1,  1,  1,  1,  1,  1,  1,  1,  1,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 5
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1,  1,  1,  1,  1,  1,  1,  1,  1,  1},
			{ 1, 12, 12, 12, 12, 12, 12, 12, 14,  1},
			{ 1,  1,  1, 12,  1,  1, 12,  1,  1,  1},
			{ 1,  1,  1, 18,  1,  1, 12,  1,  1,  1},
			{ 1,  1,  1,  1,  1,  1, 12,  1,  1,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 6
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1, 12, 12, 12, 14,  1,  1,  1,  1,  1},
			{ 1,  1,  1, 11,  1,  1,  1,  1,  1,  1},
			{ 1,  1,  1, 12, 12, 12, 12, 12, 12, 12},
			{ 1,  1,  1,  1,  1,  1, 11,  1,  1,  1},
			{ 1,  1, 12, 12, 12, 12, 12, 12, 12,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 7
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1,  1,  7, 12, 12, 12, 12, 12,  8,  1},
			{ 1,  1, 12,  1,  1,  1,  1,  1, 12,  1},
			{ 1,  1, 12,  1,  1, 17,  1,  1, 12,  1},
			{ 1,  1, 12,  1,  1, 13,  1,  1, 14,  1},
			{ 1,  1, 10, 12, 12, 12, 12, 12, 12,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 8
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1, 12, 12, 12, 12, 12, 12, 12,  1,  1},
			{ 1, 12,  1,  1, 13,  1, 13, 12,  1,  1},
			{ 1, 12,  1,  1, 13, 20, 13, 12,  1,  1},
			{ 1, 12,  1,  1, 13, 13, 13, 12,  1,  1},
			{ 1, 12, 14, 12, 12, 12, 12, 12, 12,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 9
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1,  4, 12, 12, 12, 12,  5,  1,  1,  1},
			{ 1, 12,  1,  1,  1,  1, 12,  1,  1,  1},
			{ 1, 12,  1,  1, 11,  1, 12,  1,  1,  1},
			{ 1,  3, 12, 12, 12, 12,  6,  1,  1,  1},
			{ 1,  1,  1,  1,  1,  1,  1,  1,  1,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 10
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1, 12, 12, 12, 12, 14,  1,  1,  1,  1},
			{ 1,  1,  1, 12,  1,  1,  1,  1,  1,  1},
			{ 1,  1,  1, 11, 12, 12, 12, 12, 12,  1},
			{ 1,  1,  1,  1,  1,  1,  1, 11,  1,  1},
			{ 1, 12, 12, 12, 12, 12, 12, 12, 14,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 11
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1,  1,  1,  1,  1,  1, 12,  1,  1,  1},
			{ 1, 12, 12, 12, 12, 12, 18,  1,  1,  1},
			{ 1,  1, 12,  1,  1,  1,  1,  1,  1,  1},
			{ 1,  1, 12, 12, 12, 12, 17,  1,  1,  1},
			{ 1,  1,  1,  1,  1,  1,  1,  1,  1,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 12
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1,  1,  1,  1,  1, 12,  1,  1,  1,  1},
			{ 1, 12, 12, 12, 12, 12, 12, 12,  1,  1},
			{ 1,  1,  1,  1,  1, 12,  1,  1,  1,  1},
			{ 1,  1, 14, 12, 12, 12,  1,  1, 11,  1},
			{ 1,  1,  1,  1,  1, 12,  1,  1,  1,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 13
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1, 12, 12, 12, 12, 12, 14,  1,  1,  1},
			{ 1, 12,  1,  1,  1, 12,  1,  1,  1,  1},
			{ 1, 12,  1, 11,  1, 12,  1, 18,  1,  1},
			{ 1, 12,  1,  1,  1, 12,  1,  1,  1,  1},
			{ 1, 12, 12, 12, 12, 12, 12, 12, 12,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 14
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1,  7, 12, 12, 12, 12, 12, 12,  8,  1},
			{ 1, 12,  1,  1,  1,  1, 14,  1, 12,  1},
			{ 1, 12,  1,  1, 17,  1,  1,  1, 12,  1},
			{ 1, 12,  1,  1,  1,  1,  1,  1, 12,  1},
			{ 1, 10, 12, 12, 12, 12, 12, 12,  9,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		},
		// level 15
		{
			{ 4,  4,  4,  4,  4,  4,  4,  4,  4,  4},
			{ 1, 14, 12, 12, 12, 12, 12,  1,  1,  1},
			{ 1,  1,  1, 11,  1,  1,  1,  1,  1,  1},
			{ 1, 12, 12, 12, 12, 12, 12, 12,  1,  1},
			{ 1,  1,  1,  1,  1,  1, 20,  1,  1,  1},
			{ 1, 12, 12, 12, 12, 12, 12, 14,  1,  1},
			{ 6,  6,  6,  6,  6,  6,  6,  6,  6,  6},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13}
		}
	};

	/**
	 * [level - 1][i] = {column, row, heading}; headings as in Person: 1 left, 2 right, 3 down, 4 up.
	 */
	public static int[][][] LEVEL_POSITION_GRANDMAM = {
		{{1, 2, 2}}, // level 1
		{{8, 4, 1}}, // level 2
		{{1, 1, 2}}, // level 3
		{{1, 1, 2}, {1, 4, 2}}, // level 4
		{{1, 2, 2}}, // level 5
		{{1, 1, 2}, {8, 5, 1}}, // level 6
		{{7, 5, 1}}, // level 7
		{{8, 5, 1}}, // level 8
		{{8, 2, 1}}, // level 9
		{{1, 1, 2}, {8, 3, 1}, {1, 5, 2}}, // level 10
		{{1, 2, 2}}, // level 11
		{{1, 2, 2}}, // level 12
		{{1, 1, 2}, {8, 5, 1}}, // level 13
		{{4, 5, 2}}, // level 14
		{{7, 1, 1}, {8, 3, 1}, {1, 5, 2}} // level 15
	};

	/**
	 * Entries are {column, row, heading} as in LEVEL_POSITION_GRANDMAM. A level without any has an
	 * empty array, so the table keeps its fifteen entries indexed by level - 1. Levels 13 and 15
	 * have two each. Every start here lies in rows 1-5, inside the ring.
	 */
	public static int[][][] LEVEL_POSITION_SCOUNT = {
		{}, // level 1
		{{0, 4, 2}}, // level 2
		{}, // level 3
		{}, // level 4
		{{6, 5, 4}}, // level 5
		{{9, 3, 1}}, // level 6
		{}, // level 7
		{}, // level 8
		{{3, 1, 2}}, // level 9
		{}, // level 10
		{{6, 1, 3}}, // level 11
		{{5, 5, 4}}, // level 12
		{{5, 5, 4}, {1, 3, 3}}, // level 13
		{}, // level 14
		{{0, 3, 4}, {9, 1, 3}} // level 15
	};

	/**
	 * How many arrows of each kind the player may place in each level.
	 */
	public static int[] LEVEL_UP_DIRECT_SIZE = {0, 1, 1, 1, 0, 1, 0, 1, 0, 1, 0, 0, 1, 1, 1};
	/**
	 * These are counts, 0 meaning none of that kind. Each of the four tables has one entry per
	 * level, indexed by level - 1. A level may give more arrows than the solution in the class
	 * comment uses: level 5 gives a right besides its down, and level 15 gives a left and a right
	 * besides its two down and one up.
	 */
	public static int[] LEVEL_DOWN_DIRECT_SIZE = {1, 0, 0, 1, 1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 2};
	/**
	 * Level 3's solution uses only its left arrow, though the level also gives an up.
	 */
	public static int[] LEVEL_LEFT_DIRECT_SIZE = {0, 1, 1, 0, 0, 0, 1, 1, 0, 0, 0, 1, 1, 1, 1};
	/**
	 * Level 11 is the only listed solution that uses a right arrow, placed at (2, 4).
	 */
	public static int[] LEVEL_RIGHT_DIRECT_SIZE = {0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 1, 1};

	/*
	 * grandMother.png and scoute.png are square sheets of 4 x 4 frames of 27 x 27, numbered row by
	 * row (MicroEmulator's pixel-level collision finds a frame's place in the sheet correctly only
	 * when the sheet has as many rows as columns): 0-1 walking left, 2-3 right, 4-5 down, 6-7 up,
	 * 8-15 falling. Person.movePerson steps the sequence four times a tick.
	 */
	public static int[] seqLeftMOve = {0, 0, 0, 0, 1, 1, 1, 1};
	/**
	 * Each frame is held for four entries. At four steps a tick, a frame shows for one tick and
	 * the pair repeats every two ticks.
	 */
	public static int[] seqRightMOve = {2, 2, 2, 2, 3, 3, 3, 3};
	public static int[] seqDownMOve = {4, 4, 4, 4, 5, 5, 5, 5};
	public static int[] seqUpMOve = {6, 6, 6, 6, 7, 7, 7, 7};

	/**
	 * Person.failIntoPit shows the fall from the fifth tick over the pit and removes the
	 * grandmother when her count reaches the sequence length - 1, so the fall shows for 26 ticks.
	 */
	public static int[] seqFailIntoPitLeft = {8, 8, 8, 8, 9, 9, 9, 9, 10, 10, 10, 10, 11, 11, 11, 11,
			12, 12, 12, 12, 13, 13, 13, 13, 14, 14, 14, 14, 15, 15, 15, 15};
	/**
	 * All four names point to one array object, so changing an element through any of them changes
	 * every fall.
	 */
	public static int[] seqFailIntoPitRight = seqFailIntoPitLeft;
	public static int[] seqFailIntoPitUp = seqFailIntoPitLeft;
	public static int[] seqFailIntoPitDown = seqFailIntoPitLeft;

	/**
	 * The tiles all pits show in turn once the level is cleared: the pit closes and opens.
	 */
	public static int[] seqAnimationPit = {11, 15, 16, 19, 16, 15};
}
