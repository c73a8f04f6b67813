/*
 * Holds fixed int data as public static constants: int arrays of large id-like numbers, and int
 * INDEX constants that give positions inside those arrays. No code runs here; a caller reads one
 * array and picks an entry with the INDEX constant whose prefix names that array, so
 * ATTRS_16842766_67[ATTRS_16842766_67_INDEX_30] yields 2130969072. Each array, as listed, rises
 * strictly in value with no repeated entry, and each INDEX constant names an array declared in
 * this class and stays inside its bounds. Because INDEX values are positions, inserting, removing
 * or reordering an array entry shifts every later position and breaks the constants that point
 * past the change.
 */
package app.resources;

/**
 * Declared final and holding only static members; with no constructor written, Java supplies an
 * implicit one, and any instance it makes carries no state, so members are read statically, as in
 * ResourceIds.ATTRS_EMPTY.
 */
public final class ResourceIds {
	/**
	 * Each INDEX constant's value equals the number after INDEX_ in its name, and the text before
	 * _INDEX_ is the exact name of the array it indexes, so this one selects 2130969382, the first
	 * entry of ATTRS_2130969382. These are compile-time constants that javac copies into calling
	 * code, so a changed value reaches callers only once they are recompiled. Declarations for
	 * different arrays are interleaved rather than grouped; search by the array-name prefix to
	 * find every constant of one array.
	 */
	public static final int ATTRS_2130969382_INDEX_0 = 0;
	public static final int ATTRS_2130968920_INDEX_0 = 0;
	/**
	 * Position 21 of ATTRS_2130969811 holds 2130969832. Positions are not offsets from the first
	 * entry: the array skips 2130969833 and 2130969835, so INDEX_22 reads 2130969834 and INDEX_23
	 * reads 2130969836, even though 2130969834 minus 2130969811 is 23.
	 */
	public static final int ATTRS_2130969811_INDEX_21 = 21;
	/**
	 * Counting through ATTRS_16842766_67, whose 67 entries allow positions 0 to 66, position 30
	 * lands on 2130969072. Position 25 holds 2130969062, and 2130969067 to 2130969071 are absent
	 * from the array, so five steps in position cover ten steps in value.
	 */
	public static final int ATTRS_16842766_67_INDEX_30 = 30;
	/**
	 * This is the only INDEX constant for ATTRS_16843071_13, and it reads 2130968743. Position 2
	 * (2130968742) and positions 4 to 12 have no named constant, so reading them needs a new
	 * constant whose value is the position.
	 */
	public static final int ATTRS_16843071_13_INDEX_3 = 3;
	public static final int ATTRS_16843277_INDEX_1 = 1;
	public static final int ATTRS_2130969382_INDEX_1 = 1;
	public static final int ATTRS_2130968920_INDEX_1 = 1;
	public static final int ATTRS_2130969811_INDEX_22 = 22;
	public static final int ATTRS_16842766_67_INDEX_31 = 31;
	/**
	 * ATTRS_2130968812 holds two entries, 2130968812 and 2130968815. INDEX_0 and INDEX_1 cover
	 * both, and any position of 2 or more throws ArrayIndexOutOfBoundsException.
	 */
	public static final int ATTRS_2130968812_INDEX_0 = 0;
	public static final int ATTRS_16843277_INDEX_2 = 2;
	public static final int ATTRS_2130969382_INDEX_2 = 2;
	public static final int ATTRS_2130968920_INDEX_2 = 2;
	public static final int ATTRS_2130969811_INDEX_23 = 23;
	public static final int ATTRS_16842766_67_INDEX_32 = 32;
	/**
	 * ATTRS_16842804_42 has 42 entries, positions 0 to 41. Its first seven entries are the
	 * smaller-valued ones, so INDEX_0 through INDEX_6 read values near 16.8 million, and INDEX_7
	 * is the first to read a value above two billion, 2130968769.
	 */
	public static final int ATTRS_16842804_42_INDEX_0 = 0;
	public static final int ATTRS_2130968812_INDEX_1 = 1;
	public static final int ATTRS_16843277_INDEX_3 = 3;
	public static final int ATTRS_2130969382_INDEX_3 = 3;
	public static final int ATTRS_2130968920_INDEX_3 = 3;
	public static final int ATTRS_2130969811_INDEX_24 = 24;
	public static final int ATTRS_16842766_67_INDEX_33 = 33;
	public static final int ATTRS_2130968662_INDEX_0 = 0;
	public static final int ATTRS_16842804_42_INDEX_1 = 1;
	public static final int ATTRS_16843277_INDEX_4 = 4;
	public static final int ATTRS_2130969382_INDEX_4 = 4;
	public static final int ATTRS_2130968920_INDEX_4 = 4;
	public static final int ATTRS_2130969811_INDEX_25 = 25;
	public static final int ATTRS_16842766_67_INDEX_34 = 34;
	public static final int ATTRS_2130968662_INDEX_1 = 1;
	public static final int ATTRS_16842804_42_INDEX_2 = 2;
	public static final int ATTRS_2130968813_INDEX_0 = 0;
	/**
	 * No INDEX_5 is declared for ATTRS_16843277, although position 5 exists and holds 2130969497.
	 * The constants resume here: INDEX_6 reads 2130969596, and INDEX_7 to INDEX_9 read 2130970028,
	 * 2130970029 and 2130970030, the last of its ten entries.
	 */
	public static final int ATTRS_16843277_INDEX_6 = 6;
	/**
	 * Position 5 of ATTRS_2130968920 holds 2130968926, not 2130968925, because that array goes
	 * straight from 2130968924 to 2130968926. Its ten entries are covered by INDEX_0 through
	 * INDEX_9.
	 */
	public static final int ATTRS_2130968920_INDEX_5 = 5;
	public static final int ATTRS_16842766_67_INDEX_35 = 35;
	public static final int ATTRS_2130968662_INDEX_2 = 2;
	public static final int ATTRS_16842804_42_INDEX_3 = 3;
	/**
	 * The value 2130969419 sits at position 1 of ATTRS_2130968813 but at position 0 of
	 * ATTRS_2130969419. An INDEX constant is only meaningful with the array its prefix names:
	 * ATTRS_2130968813[ATTRS_2130969419_INDEX_0] returns 2130968813, not 2130969419.
	 */
	public static final int ATTRS_2130968813_INDEX_1 = 1;
	public static final int ATTRS_16843277_INDEX_7 = 7;
	public static final int ATTRS_2130968920_INDEX_6 = 6;
	/**
	 * ATTRS_16842901 has 16 entries, but constants exist only for positions 0 to 10, 12 and 14.
	 * Positions 11, 13 and 15, holding 16844165, 2130969158 and 2130969898, have none.
	 */
	public static final int ATTRS_16842901_INDEX_0 = 0;
	public static final int ATTRS_16842766_67_INDEX_36 = 36;
	public static final int ATTRS_2130968662_INDEX_3 = 3;
	public static final int ATTRS_16842804_42_INDEX_4 = 4;
	public static final int ATTRS_2130968813_INDEX_2 = 2;
	public static final int ATTRS_16843277_INDEX_8 = 8;
	public static final int ATTRS_2130968920_INDEX_7 = 7;
	public static final int ATTRS_16842901_INDEX_1 = 1;
	public static final int ATTRS_16842766_67_INDEX_37 = 37;
	public static final int ATTRS_2130968662_INDEX_4 = 4;
	public static final int ATTRS_16842804_42_INDEX_5 = 5;
	public static final int ATTRS_16843277_INDEX_9 = 9;
	public static final int ATTRS_2130968920_INDEX_8 = 8;
	public static final int ATTRS_16842901_INDEX_2 = 2;
	public static final int ATTRS_16842766_67_INDEX_38 = 38;
	public static final int ATTRS_2130968662_INDEX_5 = 5;
	public static final int ATTRS_16842804_42_INDEX_6 = 6;
	public static final int ATTRS_2130968920_INDEX_9 = 9;
	public static final int ATTRS_16842901_INDEX_3 = 3;
	public static final int ATTRS_16842766_67_INDEX_39 = 39;
	/**
	 * Position 6 of ATTRS_2130968662 holds 2130969192, the first of its entries outside the run
	 * that begins at 2130968662. The twelve entries are covered by INDEX_0 through INDEX_11.
	 */
	public static final int ATTRS_2130968662_INDEX_6 = 6;
	public static final int ATTRS_16842804_42_INDEX_7 = 7;
	/**
	 * ATTRS_16843191 has ten entries, and INDEX_0 to INDEX_9 cover them all. Positions 0 to 3 hold
	 * 16843191 to 16843194, so INDEX_4 is the first to read a value above two billion, 2130969233.
	 */
	public static final int ATTRS_16843191_INDEX_0 = 0;
	public static final int ATTRS_16842901_INDEX_4 = 4;
	public static final int ATTRS_16842766_67_INDEX_40 = 40;
	public static final int ATTRS_2130968662_INDEX_7 = 7;
	public static final int ATTRS_16842804_42_INDEX_8 = 8;
	public static final int ATTRS_16843191_INDEX_1 = 1;
	public static final int ATTRS_16842901_INDEX_5 = 5;
	public static final int ATTRS_16842766_67_INDEX_41 = 41;
	public static final int ATTRS_2130968662_INDEX_8 = 8;
	public static final int ATTRS_16842804_42_INDEX_9 = 9;
	public static final int ATTRS_16843191_INDEX_2 = 2;
	public static final int ATTRS_16842901_INDEX_6 = 6;
	public static final int ATTRS_16842766_67_INDEX_42 = 42;
	public static final int ATTRS_2130968662_INDEX_9 = 9;
	public static final int ATTRS_16842804_42_INDEX_10 = 10;
	public static final int ATTRS_16843191_INDEX_3 = 3;
	public static final int ATTRS_16842901_INDEX_7 = 7;
	public static final int ATTRS_16842766_67_INDEX_43 = 43;
	public static final int ATTRS_2130968662_INDEX_10 = 10;
	public static final int ATTRS_16842804_42_INDEX_11 = 11;
	public static final int ATTRS_16843191_INDEX_4 = 4;
	/**
	 * ATTRS_16843039_8 and ATTRS_16843039_22 both start with 16843039, so their names add the
	 * entry count. INDEX_0 reads 16843039 from either array, but from position 1 on they differ:
	 * position 3 is 2130968668 in the 8-entry array and 2130968671 in the 22-entry one.
	 */
	public static final int ATTRS_16843039_8_INDEX_0 = 0;
	public static final int ATTRS_16842901_INDEX_8 = 8;
	public static final int ATTRS_16842766_67_INDEX_44 = 44;
	public static final int ATTRS_2130968662_INDEX_11 = 11;
	public static final int ATTRS_16842804_42_INDEX_12 = 12;
	public static final int ATTRS_2130969214_INDEX_0 = 0;
	public static final int ATTRS_16843191_INDEX_5 = 5;
	/**
	 * ATTRS_16843093 has five entries, covered by INDEX_0 to INDEX_4. The last of them, INDEX_4,
	 * reads 2130969678.
	 */
	public static final int ATTRS_16843093_INDEX_0 = 0;
	public static final int ATTRS_16843039_8_INDEX_1 = 1;
	public static final int ATTRS_16842901_INDEX_9 = 9;
	public static final int ATTRS_16842766_67_INDEX_45 = 45;
	public static final int ATTRS_16842804_42_INDEX_13 = 13;
	public static final int ATTRS_2130969214_INDEX_1 = 1;
	public static final int ATTRS_16843191_INDEX_6 = 6;
	public static final int ATTRS_16843093_INDEX_1 = 1;
	public static final int ATTRS_16843039_8_INDEX_2 = 2;
	public static final int ATTRS_16842901_INDEX_10 = 10;
	public static final int ATTRS_16842766_67_INDEX_46 = 46;
	/**
	 * No INDEX_0 exists for ATTRS_16843065. Its constants start here at position 1, which holds
	 * 2130969180, and run to INDEX_8, which reads 2130969963, the last of its nine entries.
	 */
	public static final int ATTRS_16843065_INDEX_1 = 1;
	public static final int ATTRS_16842804_42_INDEX_14 = 14;
	public static final int ATTRS_16843191_INDEX_7 = 7;
	public static final int ATTRS_16843093_INDEX_2 = 2;
	public static final int ATTRS_16843039_8_INDEX_3 = 3;
	public static final int ATTRS_16842901_INDEX_12 = 12;
	public static final int ATTRS_16842766_67_INDEX_47 = 47;
	public static final int ATTRS_16843065_INDEX_2 = 2;
	public static final int ATTRS_16842804_42_INDEX_15 = 15;
	public static final int ATTRS_16843191_INDEX_8 = 8;
	public static final int ATTRS_16843093_INDEX_3 = 3;
	public static final int ATTRS_16843039_8_INDEX_4 = 4;
	public static final int ATTRS_16842901_INDEX_14 = 14;
	public static final int ATTRS_16842766_67_INDEX_48 = 48;
	public static final int ATTRS_16843065_INDEX_3 = 3;
	public static final int ATTRS_16842804_42_INDEX_16 = 16;
	public static final int ATTRS_2130968664_INDEX_0 = 0;
	public static final int ATTRS_16843191_INDEX_9 = 9;
	public static final int ATTRS_16843093_INDEX_4 = 4;
	public static final int ATTRS_16843039_8_INDEX_5 = 5;
	public static final int ATTRS_16842766_67_INDEX_49 = 49;
	public static final int ATTRS_16843065_INDEX_4 = 4;
	public static final int ATTRS_16842804_42_INDEX_17 = 17;
	public static final int ATTRS_2130968664_INDEX_1 = 1;
	public static final int ATTRS_16843039_8_INDEX_6 = 6;
	/**
	 * ATTRS_2130969893 holds a single entry, so 0 is its only valid position.
	 */
	public static final int ATTRS_2130969893_INDEX_0 = 0;
	public static final int ATTRS_16842766_67_INDEX_50 = 50;
	public static final int ATTRS_16843065_INDEX_5 = 5;
	public static final int ATTRS_16842804_42_INDEX_18 = 18;
	public static final int ATTRS_2130968664_INDEX_2 = 2;
	/**
	 * ATTRS_16843237 holds 13 entries. Constants cover positions 0 to 7 plus 11 and 12, leaving
	 * positions 8, 9 and 10 (2130969678, 2130969681 and 2130969775) without a name.
	 */
	public static final int ATTRS_16843237_INDEX_0 = 0;
	/**
	 * Constants for ATTRS_2130968671_14 run from 0 through 13 and so cover all 14 entries.
	 * ATTRS_2130968671_12 shares the same first entry but has no INDEX constants at all.
	 */
	public static final int ATTRS_2130968671_14_INDEX_0 = 0;
	public static final int ATTRS_16843039_8_INDEX_7 = 7;
	public static final int ATTRS_16842766_67_INDEX_51 = 51;
	public static final int ATTRS_16843065_INDEX_6 = 6;
	public static final int ATTRS_16842804_42_INDEX_19 = 19;
	public static final int ATTRS_2130968664_INDEX_3 = 3;
	public static final int ATTRS_16843237_INDEX_1 = 1;
	public static final int ATTRS_2130968671_14_INDEX_1 = 1;
	public static final int ATTRS_16842766_67_INDEX_0 = 0;
	public static final int ATTRS_16842766_67_INDEX_52 = 52;
	public static final int ATTRS_16843065_INDEX_7 = 7;
	public static final int ATTRS_16842804_42_INDEX_20 = 20;
	/**
	 * ATTRS_2130968685_2 and ATTRS_2130968685_1 begin with the same value. Position 0 reads
	 * 2130968685 in both, while position 1 exists only in the two-entry array, so
	 * ATTRS_2130968685_1[1] throws ArrayIndexOutOfBoundsException.
	 */
	public static final int ATTRS_2130968685_2_INDEX_0 = 0;
	public static final int ATTRS_16843237_INDEX_2 = 2;
	public static final int ATTRS_2130968671_14_INDEX_2 = 2;
	public static final int ATTRS_16842766_67_INDEX_1 = 1;
	public static final int ATTRS_16842766_67_INDEX_53 = 53;
	public static final int ATTRS_16843065_INDEX_8 = 8;
	public static final int ATTRS_16842804_42_INDEX_21 = 21;
	public static final int ATTRS_2130968685_2_INDEX_1 = 1;
	public static final int ATTRS_16843237_INDEX_3 = 3;
	public static final int ATTRS_2130968671_14_INDEX_3 = 3;
	public static final int ATTRS_16842766_67_INDEX_2 = 2;
	public static final int ATTRS_16842766_67_INDEX_54 = 54;
	public static final int ATTRS_16842804_42_INDEX_22 = 22;
	public static final int ATTRS_16843296_INDEX_0 = 0;
	public static final int ATTRS_16843237_INDEX_4 = 4;
	public static final int ATTRS_2130968671_14_INDEX_4 = 4;
	public static final int ATTRS_16842766_67_INDEX_3 = 3;
	public static final int ATTRS_16842766_67_INDEX_55 = 55;
	public static final int ATTRS_16842804_42_INDEX_23 = 23;
	/**
	 * ATTRS_16842766_17 has 17 entries. Its constants cover positions 0 to 12, 15 and 16, which
	 * leaves positions 13 and 14 (2130969678 and 2130969681) without a constant.
	 */
	public static final int ATTRS_16842766_17_INDEX_0 = 0;
	public static final int ATTRS_16843296_INDEX_1 = 1;
	public static final int ATTRS_16843237_INDEX_5 = 5;
	public static final int ATTRS_2130968671_14_INDEX_5 = 5;
	public static final int ATTRS_16842766_67_INDEX_4 = 4;
	public static final int ATTRS_16842766_67_INDEX_56 = 56;
	public static final int ATTRS_16843072_INDEX_0 = 0;
	public static final int ATTRS_16842804_42_INDEX_24 = 24;
	public static final int ATTRS_16842766_17_INDEX_1 = 1;
	public static final int ATTRS_16843296_INDEX_2 = 2;
	public static final int ATTRS_16843237_INDEX_6 = 6;
	public static final int ATTRS_2130968671_14_INDEX_6 = 6;
	public static final int ATTRS_16842766_67_INDEX_5 = 5;
	/**
	 * The constants for ATTRS_16842766_67 jump from INDEX_56, which reads 2130969579, to INDEX_59,
	 * which reads 2130969767. Positions 57 and 58 hold 2130969678 and 2130969681 and have no
	 * constant.
	 */
	public static final int ATTRS_16842766_67_INDEX_59 = 59;
	public static final int ATTRS_16843072_INDEX_1 = 1;
	public static final int ATTRS_16842804_42_INDEX_25 = 25;
	public static final int ATTRS_16842766_17_INDEX_2 = 2;
	public static final int ATTRS_16843237_INDEX_7 = 7;
	public static final int ATTRS_2130968671_14_INDEX_7 = 7;
	public static final int ATTRS_16842766_67_INDEX_6 = 6;
	public static final int ATTRS_16842766_67_INDEX_60 = 60;
	public static final int ATTRS_16842804_42_INDEX_26 = 26;
	public static final int ATTRS_16842766_17_INDEX_3 = 3;
	public static final int ATTRS_16842964_21_INDEX_0 = 0;
	public static final int ATTRS_16843237_INDEX_11 = 11;
	public static final int ATTRS_2130968671_14_INDEX_8 = 8;
	public static final int ATTRS_16842766_67_INDEX_7 = 7;
	public static final int ATTRS_16842766_67_INDEX_61 = 61;
	/**
	 * Constants for ATTRS_16843039_22 end at INDEX_20, which reads 2130969678. The last position,
	 * 21, holds 2130969681 and has no constant.
	 */
	public static final int ATTRS_16843039_22_INDEX_0 = 0;
	public static final int ATTRS_16842804_42_INDEX_27 = 27;
	public static final int ATTRS_16842766_17_INDEX_4 = 4;
	public static final int ATTRS_16842964_21_INDEX_1 = 1;
	public static final int ATTRS_16843237_INDEX_12 = 12;
	public static final int ATTRS_2130968671_14_INDEX_9 = 9;
	public static final int ATTRS_16842766_67_INDEX_8 = 8;
	public static final int ATTRS_16842766_67_INDEX_62 = 62;
	public static final int ATTRS_16843039_22_INDEX_1 = 1;
	public static final int ATTRS_16842804_42_INDEX_28 = 28;
	public static final int ATTRS_16842766_17_INDEX_5 = 5;
	public static final int ATTRS_16842964_21_INDEX_2 = 2;
	public static final int ATTRS_2130968671_14_INDEX_10 = 10;
	public static final int ATTRS_2130969811_INDEX_0 = 0;
	public static final int ATTRS_16842766_67_INDEX_9 = 9;
	public static final int ATTRS_16842766_67_INDEX_63 = 63;
	public static final int ATTRS_16843039_22_INDEX_2 = 2;
	public static final int ATTRS_16842804_42_INDEX_29 = 29;
	public static final int ATTRS_16842766_17_INDEX_6 = 6;
	public static final int ATTRS_16842964_21_INDEX_3 = 3;
	/**
	 * INDEX_1 of ATTRS_2130968733_3 reads 2130968760, while ATTRS_2130968733_2_INDEX_1 reads
	 * 2130969989 from the two-entry array. Both arrays start with 2130968733, and only the count
	 * suffix keeps their constants apart.
	 */
	public static final int ATTRS_2130968733_3_INDEX_0 = 0;
	public static final int ATTRS_2130968671_14_INDEX_11 = 11;
	public static final int ATTRS_2130969811_INDEX_1 = 1;
	public static final int ATTRS_16842766_67_INDEX_10 = 10;
	public static final int ATTRS_16842766_67_INDEX_64 = 64;
	public static final int ATTRS_16843039_22_INDEX_3 = 3;
	public static final int ATTRS_16842804_42_INDEX_30 = 30;
	public static final int ATTRS_16842766_17_INDEX_7 = 7;
	public static final int ATTRS_16842964_21_INDEX_4 = 4;
	public static final int ATTRS_2130968733_3_INDEX_1 = 1;
	public static final int ATTRS_2130968671_14_INDEX_12 = 12;
	public static final int ATTRS_2130969811_INDEX_2 = 2;
	public static final int ATTRS_16842766_67_INDEX_11 = 11;
	public static final int ATTRS_16842766_67_INDEX_65 = 65;
	public static final int ATTRS_16843039_22_INDEX_4 = 4;
	public static final int ATTRS_16842804_42_INDEX_31 = 31;
	public static final int ATTRS_16842766_17_INDEX_8 = 8;
	public static final int ATTRS_16842964_21_INDEX_5 = 5;
	public static final int ATTRS_2130968733_3_INDEX_2 = 2;
	public static final int ATTRS_2130968671_14_INDEX_13 = 13;
	public static final int ATTRS_2130969811_INDEX_3 = 3;
	public static final int ATTRS_16842766_67_INDEX_12 = 12;
	public static final int ATTRS_16842766_67_INDEX_66 = 66;
	public static final int ATTRS_16843039_22_INDEX_5 = 5;
	public static final int ATTRS_16842804_42_INDEX_32 = 32;
	public static final int ATTRS_16842766_17_INDEX_9 = 9;
	public static final int ATTRS_16842964_21_INDEX_6 = 6;
	public static final int ATTRS_2130969811_INDEX_4 = 4;
	public static final int ATTRS_16842766_67_INDEX_13 = 13;
	public static final int ATTRS_16843039_22_INDEX_6 = 6;
	public static final int ATTRS_16842804_42_INDEX_33 = 33;
	public static final int ATTRS_16842766_17_INDEX_10 = 10;
	public static final int ATTRS_16842964_21_INDEX_7 = 7;
	public static final int ATTRS_2130969811_INDEX_5 = 5;
	public static final int ATTRS_16842766_67_INDEX_14 = 14;
	/**
	 * Two 3-entry arrays start with 16842804, so each name also carries its last entry: 2130969068
	 * here and 2130969362 in the other. Position 1 reads 2130969067 in this array and 16844159 in
	 * the other.
	 */
	public static final int ATTRS_16842804_3_2130969068_INDEX_0 = 0;
	public static final int ATTRS_16842964_8_INDEX_0 = 0;
	public static final int ATTRS_16843039_22_INDEX_7 = 7;
	public static final int ATTRS_16842804_42_INDEX_34 = 34;
	public static final int ATTRS_16842766_17_INDEX_11 = 11;
	public static final int ATTRS_16842964_21_INDEX_8 = 8;
	public static final int ATTRS_2130968733_2_INDEX_0 = 0;
	public static final int ATTRS_2130969811_INDEX_6 = 6;
	public static final int ATTRS_16842766_67_INDEX_15 = 15;
	public static final int ATTRS_16842804_3_2130969068_INDEX_1 = 1;
	public static final int ATTRS_16842964_8_INDEX_1 = 1;
	public static final int ATTRS_16843039_22_INDEX_8 = 8;
	public static final int ATTRS_16842804_42_INDEX_35 = 35;
	public static final int ATTRS_16842766_17_INDEX_12 = 12;
	public static final int ATTRS_16842964_21_INDEX_9 = 9;
	public static final int ATTRS_2130968733_2_INDEX_1 = 1;
	public static final int ATTRS_2130969811_INDEX_7 = 7;
	public static final int ATTRS_16842766_67_INDEX_16 = 16;
	public static final int ATTRS_16842804_3_2130969068_INDEX_2 = 2;
	public static final int ATTRS_16842964_8_INDEX_2 = 2;
	public static final int ATTRS_16843039_22_INDEX_9 = 9;
	public static final int ATTRS_16842804_42_INDEX_36 = 36;
	public static final int ATTRS_16842766_17_INDEX_15 = 15;
	public static final int ATTRS_16842964_21_INDEX_10 = 10;
	public static final int ATTRS_2130969811_INDEX_8 = 8;
	public static final int ATTRS_16842766_67_INDEX_17 = 17;
	public static final int ATTRS_16842964_8_INDEX_3 = 3;
	public static final int ATTRS_16843039_22_INDEX_10 = 10;
	public static final int ATTRS_16842804_42_INDEX_37 = 37;
	public static final int ATTRS_16842766_17_INDEX_16 = 16;
	public static final int ATTRS_16842964_21_INDEX_11 = 11;
	/**
	 * ATTRS_2130969678 holds 2130969678 and 2130969681. The same two values appear side by side in
	 * several larger arrays, at different positions in each.
	 */
	public static final int ATTRS_2130969678_INDEX_0 = 0;
	public static final int ATTRS_2130969811_INDEX_9 = 9;
	public static final int ATTRS_16842766_67_INDEX_18 = 18;
	public static final int ATTRS_16842964_8_INDEX_4 = 4;
	public static final int ATTRS_16843039_22_INDEX_11 = 11;
	public static final int ATTRS_16842804_42_INDEX_39 = 39;
	public static final int ATTRS_16842964_21_INDEX_12 = 12;
	public static final int ATTRS_2130969678_INDEX_1 = 1;
	public static final int ATTRS_2130969811_INDEX_10 = 10;
	public static final int ATTRS_16842766_67_INDEX_19 = 19;
	public static final int ATTRS_16842964_8_INDEX_5 = 5;
	public static final int ATTRS_16843039_22_INDEX_12 = 12;
	public static final int ATTRS_16842804_42_INDEX_40 = 40;
	public static final int ATTRS_2130968685_1_INDEX_0 = 0;
	public static final int ATTRS_16842964_21_INDEX_13 = 13;
	public static final int ATTRS_2130969811_INDEX_11 = 11;
	public static final int ATTRS_16842766_67_INDEX_20 = 20;
	public static final int ATTRS_16842964_8_INDEX_6 = 6;
	public static final int ATTRS_16843039_22_INDEX_13 = 13;
	public static final int ATTRS_16842804_42_INDEX_41 = 41;
	public static final int ATTRS_16842964_21_INDEX_14 = 14;
	/**
	 * ATTRS_16843958 and ATTRS_16842804_3_2130969362 differ only at position 0. Positions 1 and 2
	 * read 16844159 and 2130969362 in both, so only those two constants give the same values
	 * across the two arrays.
	 */
	public static final int ATTRS_16843958_INDEX_0 = 0;
	public static final int ATTRS_2130969419_INDEX_0 = 0;
	public static final int ATTRS_2130969811_INDEX_12 = 12;
	public static final int ATTRS_16842766_67_INDEX_21 = 21;
	public static final int ATTRS_16842964_8_INDEX_7 = 7;
	public static final int ATTRS_16843039_22_INDEX_14 = 14;
	public static final int ATTRS_2130969252_INDEX_0 = 0;
	public static final int ATTRS_16842964_21_INDEX_15 = 15;
	public static final int ATTRS_16843958_INDEX_1 = 1;
	public static final int ATTRS_2130969811_INDEX_13 = 13;
	public static final int ATTRS_16842766_67_INDEX_22 = 22;
	public static final int ATTRS_16843039_22_INDEX_15 = 15;
	/**
	 * ATTRS_2130968768 has seven entries, covered by INDEX_0 to INDEX_6. INDEX_4 reads 2130969673,
	 * a value that also appears at position 1 of ATTRS_2130968767.
	 */
	public static final int ATTRS_2130968768_INDEX_0 = 0;
	public static final int ATTRS_2130969252_INDEX_1 = 1;
	public static final int ATTRS_16842964_21_INDEX_16 = 16;
	public static final int ATTRS_16843958_INDEX_2 = 2;
	public static final int ATTRS_2130969811_INDEX_14 = 14;
	public static final int ATTRS_16842766_67_INDEX_23 = 23;
	public static final int ATTRS_16843039_22_INDEX_16 = 16;
	public static final int ATTRS_2130968768_INDEX_1 = 1;
	/**
	 * Constants for ATTRS_16842964_21 skip positions 17 and 18, which hold 2130969678 and
	 * 2130969681. This one reads 2130969781, and INDEX_20 reads 2130969782, the last of its 21
	 * entries.
	 */
	public static final int ATTRS_16842964_21_INDEX_19 = 19;
	public static final int ATTRS_2130969811_INDEX_15 = 15;
	public static final int ATTRS_16842766_67_INDEX_24 = 24;
	public static final int ATTRS_2130969354_INDEX_0 = 0;
	public static final int ATTRS_16843039_22_INDEX_17 = 17;
	public static final int ATTRS_2130968768_INDEX_2 = 2;
	public static final int ATTRS_16842964_21_INDEX_20 = 20;
	public static final int ATTRS_16842804_3_2130969362_INDEX_0 = 0;
	public static final int ATTRS_2130969811_INDEX_16 = 16;
	public static final int ATTRS_16842766_67_INDEX_25 = 25;
	public static final int ATTRS_2130969354_INDEX_1 = 1;
	public static final int ATTRS_16843039_22_INDEX_18 = 18;
	public static final int ATTRS_2130968768_INDEX_3 = 3;
	public static final int ATTRS_16842804_3_2130969362_INDEX_1 = 1;
	public static final int ATTRS_2130969811_INDEX_17 = 17;
	public static final int ATTRS_16842766_67_INDEX_26 = 26;
	public static final int ATTRS_2130969354_INDEX_2 = 2;
	public static final int ATTRS_16843039_22_INDEX_19 = 19;
	public static final int ATTRS_2130968768_INDEX_4 = 4;
	public static final int ATTRS_16843017_INDEX_0 = 0;
	public static final int ATTRS_2130968767_INDEX_0 = 0;
	public static final int ATTRS_16842804_3_2130969362_INDEX_2 = 2;
	public static final int ATTRS_2130968692_INDEX_0 = 0;
	public static final int ATTRS_2130969811_INDEX_18 = 18;
	public static final int ATTRS_16842766_67_INDEX_27 = 27;
	public static final int ATTRS_16843039_22_INDEX_20 = 20;
	public static final int ATTRS_2130968768_INDEX_5 = 5;
	public static final int ATTRS_16843017_INDEX_1 = 1;
	public static final int ATTRS_2130968767_INDEX_1 = 1;
	public static final int ATTRS_2130969811_INDEX_19 = 19;
	public static final int ATTRS_16842766_67_INDEX_28 = 28;
	public static final int ATTRS_2130968768_INDEX_6 = 6;
	public static final int ATTRS_16843017_INDEX_2 = 2;
	public static final int ATTRS_2130968767_INDEX_2 = 2;
	public static final int ATTRS_2130969811_INDEX_20 = 20;
	public static final int ATTRS_16842766_67_INDEX_29 = 29;

	/**
	 * Each array name is ATTRS_ followed by the array's first entry. When several arrays share a
	 * first entry, the entry count follows, as in the 29 entries here. When the counts also match,
	 * the last entry follows that. The final modifier fixes only the reference: entries stay
	 * writable and are shared by every reader, so assigning ATTRS_2130968661_29[0] would change
	 * what all code sees.
	 */
	public static final int[] ATTRS_2130968661_29 = {
			2130968661, 2130968669, 2130968670, 2130968900, 2130968901, 2130968902, 2130968903, 2130968904,
			2130968905, 2130968984, 2130969013, 2130969014, 2130969052, 2130969175, 2130969182, 2130969190,
			2130969191, 2130969195, 2130969215, 2130969241, 2130969381, 2130969491, 2130969564, 2130969587,
			2130969588, 2130969790, 2130969794, 2130969929, 2130969942
	};

	/**
	 * Four arrays start with 16842931 and are told apart by length: this one with 1 entry, and
	 * others with 7, 4 and 35.
	 */
	public static final int[] ATTRS_16842931_1 = {
			16842931
	};

	public static final int[] ATTRS_16843071_1 = {
			16843071
	};

	/**
	 * Zero-length array: loops over it run no times, and any index, including 0, throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int[] ATTRS_EMPTY = {};

	/**
	 * Shares its first two entries with ATTRS_2130968661_29, then diverges: position 2 is
	 * 2130968823 here and 2130968670 there.
	 */
	public static final int[] ATTRS_2130968661_6 = {
			2130968661, 2130968669, 2130968823, 2130969175, 2130969794, 2130969942
	};

	public static final int[] ATTRS_2130969079 = {
			2130969079, 2130969222
	};

	/**
	 * Carries no suffix because no other array here starts with 16842994.
	 */
	public static final int[] ATTRS_16842994 = {
			16842994, 2130968728, 2130968729, 2130969369, 2130969370, 2130969487, 2130969722, 2130969736
	};

	/**
	 * Holds the same six entries, in the same order, as ATTRS_16843036_DUPLICATE.
	 */
	public static final int[] ATTRS_16843036 = {
			16843036, 16843156, 16843157, 16843158, 16843532, 16843533
	};

	public static final int[] ATTRS_16842960_2_16843161 = {
			16842960, 16843161
	};

	/**
	 * ATTRS_16843161_1 holds only this array's first entry, so position 0 agrees between the two
	 * and positions 1 to 3 exist only here.
	 */
	public static final int[] ATTRS_16843161_4 = {
			16843161, 16843849, 16843850, 16843851
	};

	public static final int[] ATTRS_16842964_8 = {
			16842964, 16843919, 16844096, 2130969052, 2130969080, 2130969359, 2130969360, 2130969779
	};

	public static final int[] ATTRS_2130969773 = {
			2130969773, 2130969774, 2130969776, 2130969777
	};

	public static final int[] ATTRS_2130969354 = {
			2130969354, 2130969355, 2130969356
	};

	public static final int[] ATTRS_16843033 = {
			16843033, 2130969764, 2130969927, 2130969928
	};

	public static final int[] ATTRS_16843074 = {
			16843074, 2130969922, 2130969923, 2130969924
	};

	public static final int[] ATTRS_16842804_7 = {
			16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
	};

	public static final int[] ATTRS_16842804_22 = {
			16842804, 2130968651, 2130968652, 2130968653, 2130968654, 2130968655, 2130969031, 2130969032,
			2130969033, 2130969034, 2130969036, 2130969037, 2130969038, 2130969039, 2130969056, 2130969115,
			2130969149, 2130969158, 2130969270, 2130969362, 2130969843, 2130969898
	};

	/**
	 * Being strictly ascending, this array suits Arrays.binarySearch. Searching for 2130968591
	 * returns -16, because the value is absent and its insertion point is position 15, where
	 * 2130968592 follows 2130968590 at position 14.
	 */
	public static final int[] ATTRS_16842839 = {
			16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583,
			2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592,
			2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600,
			2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608,
			2130968609, 2130968610, 2130968615, 2130968623, 2130968624, 2130968625, 2130968626, 2130968650,
			2130968702, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968731, 2130968732,
			2130968766, 2130968776, 2130968836, 2130968837, 2130968838, 2130968840, 2130968841, 2130968842,
			2130968843, 2130968860, 2130968862, 2130968873, 2130968916, 2130969004, 2130969009, 2130969010,
			2130969019, 2130969024, 2130969043, 2130969044, 2130969048, 2130969049, 2130969051, 2130969190,
			2130969209, 2130969365, 2130969366, 2130969367, 2130969368, 2130969371, 2130969372, 2130969373,
			2130969374, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379, 2130969521, 2130969522,
			2130969523, 2130969563, 2130969565, 2130969595, 2130969597, 2130969598, 2130969599, 2130969659,
			2130969669, 2130969671, 2130969672, 2130969752, 2130969753, 2130969807, 2130969866, 2130969868,
			2130969869, 2130969870, 2130969872, 2130969873, 2130969874, 2130969875, 2130969886, 2130969887,
			2130969945, 2130969946, 2130969948, 2130969949, 2130970003, 2130970018, 2130970019, 2130970020,
			2130970021, 2130970022, 2130970023, 2130970024, 2130970025, 2130970026, 2130970027
	};

	public static final int[] ATTRS_2130968662 = {
			2130968662, 2130968673, 2130968674, 2130968676, 2130968677, 2130968678, 2130969192, 2130969193,
			2130969431, 2130969499, 2130970000, 2130970001
	};

	public static final int[] ATTRS_16843065 = {
			16843065, 2130969180, 2130969217, 2130969447, 2130969711, 2130969713, 2130969958, 2130969961,
			2130969963
	};

	public static final int[] ATTRS_2130968671_12 = {
			2130968671, 2130969052, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969183,
			2130969490, 2130969514, 2130969516, 2130969517
	};

	public static final int[] ATTRS_16843072 = {
			16843072, 2130969235
	};

	/**
	 * Ends with 2130969678 at position 20 and 2130969681 at position 21, the same closing pair as
	 * ATTRS_16843039_22's neighbour arrays carry at other positions.
	 */
	public static final int[] ATTRS_16843039_22 = {
			16843039, 16843040, 16843840, 2130968671, 2130968687, 2130968688, 2130968689, 2130968690,
			2130968691, 2130968693, 2130968694, 2130968695, 2130969166, 2130969388, 2130969389, 2130969390,
			2130969514, 2130969516, 2130969517, 2130969520, 2130969678, 2130969681
	};

	public static final int[] ATTRS_2130968633 = {
			2130968633
	};

	public static final int[] ATTRS_16843071_13 = {
			16843071, 16843072, 2130968742, 2130968743, 2130968744, 2130968746, 2130968747, 2130968748,
			2130968906, 2130968907, 2130968909, 2130968910, 2130968912
	};

	/**
	 * Position 37 holds 2130969678 and position 41 the final 2130969903. INDEX_38, which would
	 * read 2130969681, is not declared.
	 */
	public static final int[] ATTRS_16842804_42 = {
			16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968769, 2130968770,
			2130968774, 2130968775, 2130968777, 2130968778, 2130968779, 2130968781, 2130968782, 2130968783,
			2130968784, 2130968785, 2130968786, 2130968787, 2130968792, 2130968793, 2130968794, 2130968796,
			2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968821, 2130968822, 2130969069,
			2130969181, 2130969196, 2130969201, 2130969624, 2130969678, 2130969681, 2130969718, 2130969888,
			2130969903
	};

	public static final int[] ATTRS_2130968768 = {
			2130968768, 2130968788, 2130968789, 2130968790, 2130969673, 2130969737, 2130969739
	};

	public static final int[] ATTRS_2130969218 = {
			2130969218, 2130969220, 2130969221
	};

	public static final int[] ATTRS_2130968812 = {
			2130968812, 2130968815
	};

	public static final int[] ATTRS_2130968813 = {
			2130968813, 2130969419, 2130969674
	};

	public static final int[] ATTRS_2130968827 = {
			2130968827, 2130968828, 2130968829, 2130968914, 2130969082, 2130969083, 2130969084, 2130969085,
			2130969086, 2130969087, 2130969088, 2130969089, 2130969096, 2130969160, 2130969436, 2130969647,
			2130969649, 2130969780, 2130969929, 2130969931, 2130969932, 2130969939, 2130969944
	};

	public static final int[] ATTRS_2130969284 = {
			2130969284, 2130969285
	};

	public static final int[] ATTRS_16843173_5 = {
			16843173, 16843551, 16844359, 2130968634, 2130969266
	};

	public static final int[] ATTRS_16843015 = {
			16843015, 2130968726, 2130968733, 2130968734
	};

	/**
	 * Six arrays start with 16842948, with 124, 115, 122, 76, 12 and 1 entries. Since they share
	 * that first value, the count suffix is the only part of the name that separates them.
	 */
	public static final int[] ATTRS_16842948_124 = {
			16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
			16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
			16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968639, 2130968640,
			2130968682, 2130968683, 2130968684, 2130968761, 2130968895, 2130968896, 2130969030, 2130969129,
			2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137,
			2130969138, 2130969139, 2130969140, 2130969141, 2130969143, 2130969144, 2130969145, 2130969146,
			2130969147, 2130969170, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291,
			2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
			2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307,
			2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315,
			2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323,
			2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331,
			2130969333, 2130969334, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343,
			2130969344, 2130969347, 2130969358, 2130969481, 2130969482, 2130969531, 2130969550, 2130969561,
			2130969589, 2130969590, 2130969591, 2130969966, 2130969968, 2130969970, 2130970008
	};

	/**
	 * Differs from the 124- and 122-entry arrays as early as position 1, which holds 16842965 here
	 * and 16842960 in both of those.
	 */
	public static final int[] ATTRS_16842948_115 = {
			16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
			16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
			16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968682, 2130968683, 2130968684,
			2130968761, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968892, 2130968895,
			2130968896, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135,
			2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969143, 2130969144,
			2130969145, 2130969146, 2130969147, 2130969170, 2130969277, 2130969286, 2130969287, 2130969288,
			2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296,
			2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304,
			2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312,
			2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
			2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
			2130969329, 2130969330, 2130969331, 2130969333, 2130969334, 2130969338, 2130969339, 2130969340,
			2130969341, 2130969342, 2130969343, 2130969344, 2130969347, 2130969352, 2130969358
	};

	public static final int[] ATTRS_2130968898 = {
			2130968898, 2130969557
	};

	/**
	 * Its first 13 entries match ATTRS_16842948_124. At position 13 this array has 16843189, where
	 * the 124-entry one already has 16843551.
	 */
	public static final int[] ATTRS_16842948_122 = {
			16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
			16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
			16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
			2130968639, 2130968640, 2130968682, 2130968683, 2130968684, 2130968761, 2130968891, 2130968895,
			2130968896, 2130969003, 2130969030, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133,
			2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141,
			2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969170, 2130969286, 2130969287,
			2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295,
			2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
			2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312,
			2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
			2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969328, 2130969329,
			2130969330, 2130969331, 2130969333, 2130969334, 2130969338, 2130969339, 2130969340, 2130969341,
			2130969342, 2130969343, 2130969344, 2130969347, 2130969358, 2130969481, 2130969482, 2130969531,
			2130969550, 2130969561, 2130969591, 2130969968, 2130969970
	};

	public static final int[] ATTRS_2130969265 = {
			2130969265, 2130969778
	};

	public static final int[] ATTRS_16842931_7 = {
			16842931, 2130969281, 2130969282, 2130969283, 2130969332, 2130969345, 2130969346
	};

	public static final int[] ATTRS_2130968648 = {
			2130968648, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968985,
			2130968986, 2130968987, 2130969442
	};

	public static final int[] ATTRS_2130968646 = {
			2130968646, 2130968647, 2130968679, 2130968835, 2130969035, 2130969165, 2130969751, 2130969910
	};

	public static final int[] ATTRS_2130969052 = {
			2130969052
	};

	public static final int[] ATTRS_2130968826 = {
			2130968826, 2130969052, 2130969090, 2130969181, 2130969718, 2130969732
	};

	public static final int[] ATTRS_2130968685_2 = {
			2130968685, 2130968686
	};

	public static final int[] ATTRS_16842766_17 = {
			16842766, 2130968671, 2130968672, 2130968699, 2130969052, 2130969069, 2130969102, 2130969103,
			2130969181, 2130969194, 2130969434, 2130969582, 2130969624, 2130969678, 2130969681, 2130969718,
			2130969988
	};

	public static final int[] ATTRS_2130968685_1 = {
			2130968685
	};

	public static final int[] ATTRS_2130969252 = {
			2130969252, 2130969363
	};

	public static final int[] ATTRS_2130969150 = {
			2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156
	};

	public static final int[] ATTRS_16844082 = {
			16844082, 16844083, 16844095, 16844143, 16844144, 2130969148, 2130969157, 2130969158, 2130969159,
			2130969976
	};

	public static final int[] ATTRS_16843017 = {
			16843017, 16843264, 2130969161
	};

	public static final int[] ATTRS_16842755_3 = {
			16842755, 16842960, 16842961
	};

	public static final int[] ATTRS_16842755_2 = {
			16842755, 16842961
	};

	public static final int[] ATTRS_16843165 = {
			16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
			16844049, 16844050, 16844051
	};

	public static final int[] ATTRS_16843173_2 = {
			16843173, 16844052
	};

	public static final int[] ATTRS_2130968636 = {
			2130968636, 2130968696, 2130968719, 2130968915, 2130968975, 2130969210, 2130969211, 2130969212,
			2130969213, 2130969511, 2130969626, 2130969632, 2130969642, 2130970010
	};

	public static final int[] ATTRS_2130969388 = {
			2130969388, 2130969389, 2130969390, 2130969514, 2130969516, 2130969517, 2130969520
	};

	public static final int[] ATTRS_16843551_19 = {
			16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
			16843560, 16843770, 16843840, 2130968977, 2130969163, 2130969481, 2130969483, 2130969966, 2130969968,
			2130969970
	};

	/**
	 * Has the same start and the same 21-entry length as ATTRS_16843551_21_2130970015, so the name
	 * ends in its last entry. The two share positions 0 to 15; from position 16 this one holds
	 * 2130970012 to 2130970016, and the other holds 2130970011 to 2130970015.
	 */
	public static final int[] ATTRS_16843551_21_2130970016 = {
			16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
			16843840, 2130968977, 2130969163, 2130969481, 2130969483, 2130969968, 2130969970, 2130970012,
			2130970013, 2130970014, 2130970015, 2130970016
	};

	public static final int[] ATTRS_2130968977 = {
			2130968977, 2130969030, 2130969163, 2130969263, 2130969483, 2130969531, 2130969534, 2130969535,
			2130969536, 2130969537, 2130969740, 2130969968
	};

	public static final int[] ATTRS_16843551_21_2130970015 = {
			16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
			16843840, 2130968977, 2130969163, 2130969481, 2130969483, 2130969968, 2130969970, 2130970011,
			2130970012, 2130970013, 2130970014, 2130970015
	};

	public static final int[] ATTRS_2130969163 = {
			2130969163, 2130969483, 2130969484, 2130969485, 2130969501, 2130969503, 2130969504, 2130969972,
			2130969973, 2130969974, 2130970005, 2130970006, 2130970007
	};

	public static final int[] ATTRS_16842948_76 = {
			16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
			2130968682, 2130968683, 2130968684, 2130968761, 2130968895, 2130968896, 2130969170, 2130969286,
			2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294,
			2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302,
			2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310,
			2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318,
			2130969319, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327,
			2130969328, 2130969329, 2130969330, 2130969331, 2130969333, 2130969334, 2130969338, 2130969339,
			2130969340, 2130969341, 2130969342, 2130969343, 2130969344, 2130969347, 2130969358, 2130969433,
			2130969438, 2130969446, 2130969450
	};

	public static final int[] ATTRS_16842927_9 = {
			16842927, 16842948, 16843046, 16843047, 16843048, 2130969014, 2130969022, 2130969439, 2130969717
	};

	public static final int[] ATTRS_16842931_4 = {
			16842931, 16842996, 16842997, 16843137
	};

	public static final int[] ATTRS_2130969214 = {
			2130969214, 2130969219
	};

	public static final int[] ATTRS_16843436 = {
			16843436, 16843437
	};

	public static final int[] ATTRS_2130968664 = {
			2130968664, 2130968665, 2130968666, 2130968667
	};

	public static final int[] ATTRS_2130969391 = {
			2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396
	};

	public static final int[] ATTRS_16843296 = {
			16843296, 2130969734, 2130969735
	};

	public static final int[] ATTRS_16842964_21 = {
			16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968671, 2130968672, 2130968925,
			2130969052, 2130969195, 2130969197, 2130969198, 2130969199, 2130969202, 2130969203, 2130969624,
			2130969678, 2130969681, 2130969781, 2130969782
	};

	public static final int[] ATTRS_2130968767 = {
			2130968767, 2130969673, 2130969739
	};

	public static final int[] ATTRS_16843277 = {
			16843277, 2130968988, 2130968989, 2130968990, 2130968991, 2130969497, 2130969596, 2130970028,
			2130970029, 2130970030
	};

	public static final int[] ATTRS_16843191 = {
			16843191, 16843192, 16843193, 16843194, 2130969233, 2130969245, 2130969246, 2130969253,
			2130969254, 2130969258
	};

	public static final int[] ATTRS_16843237 = {
			16843237, 2130968745, 2130968769, 2130968771, 2130968772, 2130968773, 2130968774, 2130969624,
			2130969678, 2130969681, 2130969775, 2130969781, 2130969782
	};

	/**
	 * Compared with ATTRS_2130968733_2, this array holds one extra entry, 2130968760, at position
	 * 1. That entry pushes 2130969989 from position 1 there to position 2 here.
	 */
	public static final int[] ATTRS_2130968733_3 = {
			2130968733, 2130968760, 2130969989
	};

	public static final int[] ATTRS_2130969015 = {
			2130969015, 2130969020, 2130969021, 2130969023, 2130969271
	};

	public static final int[] ATTRS_2130968733_2 = {
			2130968733, 2130969989
	};

	public static final int[] ATTRS_2130969678 = {
			2130969678, 2130969681
	};

	public static final int[] ATTRS_16843958 = {
			16843958, 16844159, 2130969362
	};

	public static final int[] ATTRS_16842804_3_2130969362 = {
			16842804, 16844159, 2130969362
	};

	public static final int[] ATTRS_2130968814 = {
			2130968814, 2130969264
	};

	public static final int[] ATTRS_2130969382 = {
			2130969382, 2130969384, 2130969490, 2130969791, 2130969930
	};

	public static final int[] ATTRS_16842766_6 = {
			16842766, 16842960, 16843156, 16843230, 16843231, 16843232
	};

	/**
	 * Starts like ATTRS_16842754_3 but continues differently: position 1 is 16842766 here and
	 * 16842994 there.
	 */
	public static final int[] ATTRS_16842754_23 = {
			16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
			16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968635, 2130968899,
			2130969202, 2130969203, 2130969500, 2130969712, 2130969951
	};

	public static final int[] ATTRS_16842926 = {
			16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969580, 2130969783
	};

	public static final int[] ATTRS_2130969451 = {
			2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456
	};

	public static final int[] ATTRS_2130968639 = {
			2130968639, 2130968640, 2130969030, 2130969480, 2130969482, 2130969531, 2130969589, 2130969590,
			2130969591, 2130969968
	};

	public static final int[] ATTRS_2130969502 = {
			2130969502, 2130969505
	};

	public static final int[] ATTRS_2130968644 = {
			2130968644, 2130968976, 2130969277, 2130969458, 2130969481, 2130969719
	};

	public static final int[] ATTRS_2130968992 = {
			2130968992, 2130969278
	};

	public static final int[] ATTRS_2130969840 = {
			2130969840, 2130969841, 2130969842
	};

	public static final int[] ATTRS_16843093 = {
			16843093, 16843097, 16843173, 2130969387, 2130969678
	};

	public static final int[] ATTRS_2130968671_14 = {
			2130968671, 2130969052, 2130969231, 2130969232, 2130969237, 2130969238, 2130969242, 2130969243,
			2130969244, 2130969256, 2130969257, 2130969258, 2130969269, 2130969440
	};

	public static final int[] ATTRS_2130969173 = {
			2130969173, 2130969240, 2130969441, 2130969514, 2130969520
	};

	/**
	 * The 35-entry member of the 16842931 group. Its position 1 is 16842964, whereas
	 * ATTRS_16842931_4 and ATTRS_16842931_7 hold 16842996 and 2130969281 there.
	 */
	public static final int[] ATTRS_16842931_35 = {
			16842931, 16842964, 16842973, 16843039, 2130968704, 2130969020, 2130969021, 2130969041,
			2130969052, 2130969173, 2130969232, 2130969234, 2130969236, 2130969237, 2130969238, 2130969239,
			2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
			2130969255, 2130969258, 2130969259, 2130969440, 2130969678, 2130969681, 2130969784, 2130969785,
			2130969786, 2130969787, 2130969952
	};

	public static final int[] ATTRS_2130968811 = {
			2130968811, 2130969839
	};

	public static final int[] ATTRS_2130968649 = {
			2130968649, 2130969026, 2130969028, 2130969029, 2130969361, 2130969428, 2130969437, 2130969486,
			2130969495, 2130969507, 2130969625, 2130969759, 2130969760, 2130969761, 2130969762, 2130969763,
			2130969953, 2130969954, 2130969955
	};

	public static final int[] ATTRS_16843126 = {
			16843126, 16843465, 2130969510
	};

	public static final int[] ATTRS_2130969772 = {
			2130969772
	};

	public static final int[] ATTRS_16842972 = {
			16842972, 16843551, 2130969320, 2130969481, 2130970008
	};

	public static final int[] ATTRS_2130969419 = {
			2130969419
	};

	public static final int[] ATTRS_2130969448 = {
			2130969448, 2130969999
	};

	public static final int[] ATTRS_2130969513 = {
			2130969513, 2130969519
	};

	public static final int[] ATTRS_16842948_12 = {
			16842948, 16842987, 16842993, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111,
			2130969279, 2130969623, 2130969750, 2130969765
	};

	public static final int[] ATTRS_2130969225 = {
			2130969225
	};

	public static final int[] ATTRS_2130968692 = {
			2130968692
	};

	public static final int[] ATTRS_16842970 = {
			16842970, 16843039, 16843296, 16843364, 2130968816, 2130968890, 2130968996, 2130969168,
			2130969204, 2130969276, 2130969592, 2130969593, 2130969656, 2130969657, 2130969788, 2130969798,
			2130970009
	};

	public static final int[] ATTRS_2130968920 = {
			2130968920, 2130968921, 2130968922, 2130968923, 2130968924, 2130968926, 2130968927, 2130968928,
			2130968929, 2130968930
	};

	public static final int[] ATTRS_2130968906 = {
			2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130969678,
			2130969681, 2130969781, 2130969782
	};

	public static final int[] ATTRS_16842766_22 = {
			16842766, 16842788, 16843078, 16843486, 16843487, 2130969171, 2130969172, 2130969267, 2130969268,
			2130969911, 2130969912, 2130969913, 2130969914, 2130969915, 2130969919, 2130969920, 2130969921,
			2130969925, 2130969958, 2130969959, 2130969960, 2130969962
	};

	public static final int[] ATTRS_2130969746 = {
			2130969746, 2130969747, 2130969748
	};

	public static final int[] ATTRS_16843039_8 = {
			16843039, 2130968612, 2130968641, 2130968668, 2130968671, 2130968672, 2130969052, 2130969429
	};

	public static final int[] ATTRS_16842930 = {
			16842930, 16843126, 16843131, 16843362, 2130969564
	};

	public static final int[] ATTRS_16842960_2_2130968897 = {
			16842960, 2130968897
	};

	/**
	 * Equal in contents to ATTRS_16843036, so Arrays.equals on the pair returns true. They are
	 * separate array objects, so == between them is false, and a write into one does not show in
	 * the other.
	 */
	public static final int[] ATTRS_16843036_DUPLICATE = {
			16843036, 16843156, 16843157, 16843158, 16843532, 16843533
	};

	public static final int[] ATTRS_16843161_1 = {
			16843161
	};

	public static final int[] ATTRS_2130968997 = {
			2130968997
	};

	public static final int[] ATTRS_16843044 = {
			16843044, 16843045, 16843074, 2130969721, 2130969758, 2130969803, 2130969804, 2130969808,
			2130969916, 2130969917, 2130969918, 2130969957, 2130969964, 2130969965
	};

	public static final int[] ATTRS_2130969989 = {
			2130969989
	};

	public static final int[] ATTRS_16842754_3 = {
			16842754, 16842994, 16843087
	};

	/**
	 * 26 entries, positions 0 to 25, each with an INDEX constant. The run from 2130969811 breaks
	 * after 2130969832, which is why later positions trail their value offsets.
	 */
	public static final int[] ATTRS_2130969811 = {
			2130969811, 2130969812, 2130969813, 2130969814, 2130969815, 2130969816, 2130969817, 2130969818,
			2130969819, 2130969820, 2130969821, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826,
			2130969827, 2130969828, 2130969829, 2130969830, 2130969831, 2130969832, 2130969834, 2130969836,
			2130969837, 2130969838
	};

	public static final int[] ATTRS_16842901 = {
			16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
			16843108, 16843692, 16844165, 2130969149, 2130969158, 2130969843, 2130969898
	};

	public static final int[] ATTRS_2130969893 = {
			2130969893
	};

	/**
	 * Its 67 entries match the count in the name. Positions 0 to 6 hold the smaller-valued
	 * entries, and position 7 starts the values above two billion with 2130968708.
	 */
	public static final int[] ATTRS_16842766_67 = {
			16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968708, 2130968709,
			2130968710, 2130968711, 2130968712, 2130968713, 2130968714, 2130968715, 2130968716, 2130968717,
			2130968718, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941, 2130968942, 2130969061,
			2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969072, 2130969073, 2130969074,
			2130969075, 2130969076, 2130969077, 2130969078, 2130969081, 2130969176, 2130969177, 2130969178,
			2130969179, 2130969186, 2130969187, 2130969188, 2130969189, 2130969526, 2130969527, 2130969528,
			2130969529, 2130969530, 2130969554, 2130969555, 2130969556, 2130969577, 2130969578, 2130969579,
			2130969678, 2130969681, 2130969767, 2130969768, 2130969769, 2130969770, 2130969771, 2130969795,
			2130969796, 2130969797
	};

	public static final int[] ATTRS_16842804_3_2130969068 = {
			16842804, 2130969067, 2130969068
	};

	/**
	 * Shares only its first entry with ATTRS_16842927_9. Position 1 here is 16843072, while the
	 * 9-entry array has 16842948 there.
	 */
	public static final int[] ATTRS_16842927_30 = {
			16842927, 16843072, 2130968727, 2130968824, 2130968825, 2130968900, 2130968901, 2130968902,
			2130968903, 2130968904, 2130968905, 2130969381, 2130969383, 2130969430, 2130969440, 2130969488,
			2130969489, 2130969564, 2130969790, 2130969792, 2130969793, 2130969929, 2130969933, 2130969934,
			2130969935, 2130969936, 2130969937, 2130969938, 2130969940, 2130969941
	};

	/**
	 * The 8-entry member of the 16842804 group. Its last entry, 2130968671, is also the first
	 * entry of ATTRS_2130968671_12 and ATTRS_2130968671_14.
	 */
	public static final int[] ATTRS_16842804_8 = {
			16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968671
	};

	public static final int[] ATTRS_16843552 = {
			16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
			16843770, 16843840, 2130969966
	};

	public static final int[] ATTRS_16842960_11 = {
			16842960, 2130968656, 2130968893, 2130968894, 2130969046, 2130969278, 2130969478, 2130969531,
			2130969766, 2130969967, 2130969969
	};

	public static final int[] ATTRS_2130968897 = {
			2130968897, 2130969614, 2130969615, 2130969616, 2130969617
	};

	public static final int[] ATTRS_16842752 = {
			16842752, 16842970, 2130969515, 2130969518, 2130969908
	};

	public static final int[] ATTRS_16842964_3 = {
			16842964, 2130968671, 2130968672
	};

	/**
	 * Single-entry array whose only value also opens the five longer arrays that start with
	 * 16842948.
	 */
	public static final int[] ATTRS_16842948_1 = {
			16842948
	};

	/**
	 * The 3-entry member of the 16842960 group, distinct from the two 2-entry arrays. Those two
	 * need their last entry in the name because their counts match, while this one's count alone
	 * tells it apart.
	 */
	public static final int[] ATTRS_16842960_3 = {
			16842960, 16842994, 16842995
	};
}
