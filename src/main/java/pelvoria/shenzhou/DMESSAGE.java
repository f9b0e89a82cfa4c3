/*
 * Holds fixed byte sequences as array constants of an interface and gathers 133 of them into
 * messageTable, a two-level array that reaches each one by position. Every value in these arrays
 * is 0, 1, 2 or 4, and their lengths run from 2 to 30. The table order does not follow the
 * numbering in the names, so a table index cannot be read off a constant's suffix. All the arrays
 * and the table are built once, when the interface is initialised, and are then shared by every
 * class that uses DMESSAGE.
 */
package pelvoria.shenzhou;

/**
 * Interface fields are implicitly public, static and final, but final fixes only each array
 * reference: elements can still be written at runtime, and the change is then seen everywhere that
 * array is used.
 */
public interface DMESSAGE {
    /**
     * Sits at index 0 of messageTable. messageData077 (index 67) and messageData130 (index 128)
     * repeat the same 15 values, but each initialiser creates its own array, so writing into one
     * leaves the others unchanged.
     */
    public static final byte[] messageData001 = {1, 0, 2, 0, 1, 2, 2, 2, 0, 1, 1, 0, 1, 4, 0};
    public static final byte[] messageData002 = {1, 0, 2, 0, 2, 1};
    /**
     * Sits at index 2. Index 3 holds messageData009, so the table order departs from the numbering
     * until messageData010.
     */
    public static final byte[] messageData003 = {1, 4, 4, 0, 0, 0};
    /**
     * Sits at index 4, after messageData009.
     */
    public static final byte[] messageData004 = {1, 1, 1, 1, 2, 0};
    public static final byte[] messageData005 = {2, 2};
    /**
     * Sits at index 7, one place after messageData008 at index 6. messageData007 repeats these 15
     * values and adds a trailing 0.
     */
    public static final byte[] messageData006 = {
            2, 4, 0, 1, 1, 0, 2, 2, 2, 2,
            2, 0, 2, 1, 0
    };
    public static final byte[] messageData007 = {
            2, 4, 0, 1, 1, 0, 2, 2, 2, 2,
            2, 0, 2, 1, 0, 0
    };
    public static final byte[] messageData008 = {
            2, 4, 0, 0, 0, 1, 1, 0, 2, 2,
            2, 2, 1, 1, 1, 1, 4, 2, 2, 0,
            4, 2, 0, 2
    };
    /**
     * Placed at index 3 of messageTable, ahead of messageData004.
     */
    public static final byte[] messageData009 = {2, 4, 2, 2, 0, 0};
    /**
     * From here through messageData066, each array sits at the index equal to its number minus
     * two. For example, messageData010 is at 8 and messageData066 is at 64.
     */
    public static final byte[] messageData010 = {2, 2, 2};
    public static final byte[] messageData011 = {0, 2, 4, 0, 2, 0, 0};
    public static final byte[] messageData012 = {2, 4, 0, 0, 2, 0, 0, 0, 2};
    /**
     * Holds the same eleven values as messageData068, messageData111, messageData121,
     * messageData124 and messageData125. messageData014 adds eight more values after them.
     */
    public static final byte[] messageData013 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 4};
    public static final byte[] messageData014 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 4, 1, 0, 0, 0, 0, 4, 2, 1};
    public static final byte[] messageData015 = {
            2, 4, 0, 0, 2, 0, 0, 0, 0, 0,
            0, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            1, 1, 0, 0, 2, 1, 0, 0
    };
    public static final byte[] messageData016 = {2, 4, 0, 0, 2, 0, 0, 0, 2, 0, 0, 4};
    /**
     * Holds the same nine values as messageData067, messageData105 and messageData108.
     * messageData012 differs only in its last value, 2 instead of 4.
     */
    public static final byte[] messageData017 = {2, 4, 0, 0, 2, 0, 0, 0, 4};
    /**
     * Holds the same ten values as messageData020, messageData021 and messageData134.
     */
    public static final byte[] messageData018 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 4};
    /**
     * Every array from messageData012 through messageData022 opens with these seven values, and so
     * do many later ones. messageData060 holds exactly the same seven.
     */
    public static final byte[] messageData019 = {2, 4, 0, 0, 2, 0, 0};
    public static final byte[] messageData020 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 4};
    public static final byte[] messageData021 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 4};
    public static final byte[] messageData022 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0};
    public static final byte[] messageData023 = {1, 2};
    public static final byte[] messageData024 = {0, 1, 2};
    public static final byte[] messageData025 = {1, 2, 0};
    public static final byte[] messageData026 = {0, 2, 4, 1, 1, 0, 0, 1, 4};
    public static final byte[] messageData027 = {4, 4, 4, 0, 4, 0};
    public static final byte[] messageData028 = {2, 0, 1, 0, 0};
    public static final byte[] messageData029 = {2, 4, 0, 0, 0, 0, 2, 0};
    public static final byte[] messageData030 = {2, 4, 0, 0, 2, 2, 2, 2, 0, 0};
    public static final byte[] messageData031 = {2, 4, 2, 1, 0};
    /**
     * messageData044 and messageData052 hold the same two values. messageData033, messageData051,
     * messageData055, messageData097 and messageData098 hold these two followed by a 0.
     */
    public static final byte[] messageData032 = {2, 4};
    public static final byte[] messageData033 = {2, 4, 0};
    public static final byte[] messageData034 = {0, 4, 2, 4, 0, 0, 0, 4, 4, 4, 4, 4, 4};
    public static final byte[] messageData035 = {0, 4, 1, 1};
    public static final byte[] messageData036 = {2, 4, 2, 0, 0};
    /**
     * Holds the same values as messageData036; the two sit at indices 34 and 35.
     */
    public static final byte[] messageData037 = {2, 4, 2, 0, 0};
    public static final byte[] messageData038 = {4, 2, 0, 0};
    /**
     * Holds the same values as messageData005.
     */
    public static final byte[] messageData039 = {2, 2};
    public static final byte[] messageData040 = {2, 4, 1, 2, 2, 2};
    public static final byte[] messageData041 = {1, 1, 1, 2};
    public static final byte[] messageData042 = {4, 0, 1, 1};
    public static final byte[] messageData043 = {2, 4, 0, 1};
    public static final byte[] messageData044 = {2, 4};
    public static final byte[] messageData045 = {4, 4, 0, 4, 4, 1, 1, 2, 4, 0};
    public static final byte[] messageData046 = {2, 0, 4, 0, 0, 2, 2, 4, 4, 4, 0};
    public static final byte[] messageData047 = {2, 4, 0, 0, 0, 4, 4};
    public static final byte[] messageData048 = {0, 4};
    public static final byte[] messageData049 = {2, 4, 4, 0, 0, 0, 2, 2};
    /**
     * This is messageData049 followed by one extra 1.
     */
    public static final byte[] messageData050 = {2, 4, 4, 0, 0, 0, 2, 2, 1};
    public static final byte[] messageData051 = {2, 4, 0};
    public static final byte[] messageData052 = {2, 4};
    public static final byte[] messageData053 = {0, 4, 0, 1, 0};
    public static final byte[] messageData054 = {1, 2, 2, 0, 0};
    public static final byte[] messageData055 = {2, 4, 0};
    public static final byte[] messageData056 = {0, 4, 2, 4, 4};
    public static final byte[] messageData057 = {0, 4, 4, 2, 2};
    public static final byte[] messageData058 = {0, 4, 1, 1, 2, 0, 1, 4, 2, 0, 0, 0, 0, 4};
    public static final byte[] messageData059 = {2, 1, 2, 0, 0, 4, 2, 2, 2, 0, 0};
    public static final byte[] messageData060 = {2, 4, 0, 0, 2, 0, 0};
    /**
     * This is messageData060 followed by 4, 4, 4, 0. messageData064 extends it further by six
     * values.
     */
    public static final byte[] messageData061 = {2, 4, 0, 0, 2, 0, 0, 4, 4, 4, 0};
    public static final byte[] messageData062 = {0, 0, 1, 1, 0};
    /**
     * This is messageData062 with a trailing 1.
     */
    public static final byte[] messageData063 = {0, 0, 1, 1, 0, 1};
    public static final byte[] messageData064 = {2, 4, 0, 0, 2, 0, 0, 4, 4, 4, 0, 0, 0, 1, 1, 0, 1};
    public static final byte[] messageData065 = {1, 2, 2};
    /**
     * Last array of the run that follows the numbering. The next slot, index 65, holds
     * messageData074.
     */
    public static final byte[] messageData066 = {4, 0};
    /**
     * Sits at index 91, after messageData096, not next to messageData066.
     */
    public static final byte[] messageData067 = {2, 4, 0, 0, 2, 0, 0, 0, 4};
    public static final byte[] messageData068 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 4};
    /**
     * This is messageData068 plus five values; the pair sits at indices 97 and 98.
     */
    public static final byte[] messageData069 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 4, 1, 4, 2, 2, 0};
    /**
     * Its last five values equal messageData071, which follows it at index 93. messageData122 ends
     * with the same five values.
     */
    public static final byte[] messageData070 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 4, 4, 0, 4, 1, 4, 1, 1};
    public static final byte[] messageData071 = {4, 1, 4, 1, 1};
    public static final byte[] messageData072 = {
            4, 2, 2, 2, 2, 2, 2, 2, 2, 2,
            2, 2, 2, 0, 2, 0, 2, 1, 1, 1,
            1, 2, 2, 1, 0, 0
    };
    public static final byte[] messageData073 = {2, 4, 1, 0, 0, 4, 0, 4};
    public static final byte[] messageData074 = {2, 4, 0, 4, 1, 1, 1, 1, 0, 0, 0, 0, 0};
    /**
     * This is messageData074 with one more 0. messageData074 is at index 65 and this array is at
     * index 99.
     */
    public static final byte[] messageData075 = {2, 4, 0, 4, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0};
    /**
     * These six values also open messageData131 and messageData132.
     */
    public static final byte[] messageData076 = {0, 4, 0, 2, 2, 4};
    public static final byte[] messageData077 = {1, 0, 2, 0, 1, 2, 2, 2, 0, 1, 1, 0, 1, 4, 0};
    public static final byte[] messageData078 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 4, 4, 2, 2, 4, 1, 0, 1};
    public static final byte[] messageData079 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 4, 4, 1, 0, 0, 0, 0, 4, 2, 1, 1, 0, 1};
    public static final byte[] messageData080 = {4, 4, 4, 4, 0, 0, 0, 1, 0};
    public static final byte[] messageData081 = {2, 4, 4, 0, 1, 0, 4, 4};
    public static final byte[] messageData082 = {0, 0, 4, 4, 2, 2, 0, 0, 0, 0, 1, 4};
    /**
     * Differs from messageData082 only in its last value, 1 instead of 4.
     */
    public static final byte[] messageData083 = {0, 0, 4, 4, 2, 2, 0, 0, 0, 0, 1, 1};
    public static final byte[] messageData084 = {2, 4, 0, 0, 2, 0, 0, 4, 0, 0, 2, 4, 0, 0, 4};
    public static final byte[] messageData085 = {0, 2, 2, 2, 2, 2, 0, 0};
    public static final byte[] messageData086 = {0, 0, 2, 2, 2, 2, 2};
    public static final byte[] messageData087 = {4, 0, 0, 0};
    public static final byte[] messageData088 = {4, 0, 2, 4};
    public static final byte[] messageData089 = {4, 4, 0, 4, 0, 0, 0};
    /**
     * This is messageData089 followed by five more values.
     */
    public static final byte[] messageData090 = {4, 4, 0, 4, 0, 0, 0, 2, 4, 0, 0, 0};
    public static final byte[] messageData091 = {4, 2, 0, 0};
    /**
     * Holds the same four values as messageData087.
     */
    public static final byte[] messageData092 = {4, 0, 0, 0};
    public static final byte[] messageData093 = {4, 0, 0, 0, 0};
    public static final byte[] messageData094 = {4, 0, 0, 2, 0};
    public static final byte[] messageData095 = {2, 2, 0, 2, 4};
    /**
     * Sits at index 90, after messageData097 and messageData098.
     */
    public static final byte[] messageData096 = {2, 4, 1};
    public static final byte[] messageData097 = {2, 4, 0};
    public static final byte[] messageData098 = {2, 4, 0};
    /**
     * Sits at index 86, ahead of messageData097 and messageData096.
     */
    public static final byte[] messageData099 = {1, 4, 1, 4};
    public static final byte[] messageData100 = {0, 0, 4, 0, 4, 0, 0, 0, 4, 4, 4, 4, 4, 0};
    public static final byte[] messageData101 = {2, 4, 1, 0, 0};
    /**
     * This is messageData101 with a trailing 0; the pair sits at indices 94 and 95.
     */
    public static final byte[] messageData102 = {2, 4, 1, 0, 0, 0};
    public static final byte[] messageData103 = {1, 2};
    public static final byte[] messageData104 = {0, 2, 1, 1, 4, 0, 0};
    public static final byte[] messageData105 = {2, 4, 0, 0, 2, 0, 0, 0, 4};
    public static final byte[] messageData106 = {1, 0, 0, 0, 0, 4, 2, 1, 0};
    /**
     * This is messageData106 with a 4 appended. It is stored at index 123, while messageData106 is
     * at 104.
     */
    public static final byte[] messageData107 = {1, 0, 0, 0, 0, 4, 2, 1, 0, 4};
    public static final byte[] messageData108 = {2, 4, 0, 0, 2, 0, 0, 0, 4};
    public static final byte[] messageData109 = {4, 0, 4, 1, 1, 4, 2, 2, 2, 0, 2, 2, 4, 4, 2};
    public static final byte[] messageData110 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 2, 0, 0, 4};
    public static final byte[] messageData111 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 4};
    /**
     * Its eleven values form the start of messageData110.
     */
    public static final byte[] messageData112 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 2};
    public static final byte[] messageData113 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2, 2, 2, 1, 1, 0, 0, 2, 1, 0, 0};
    public static final byte[] messageData114 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 0, 4};
    public static final byte[] messageData115 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 0, 4};
    /**
     * messageData114 and messageData115 hold the same twelve values.
     */
    public static final byte[] messageData116 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 0, 4};
    public static final byte[] messageData117 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0};
    /**
     * This is messageData117 followed by nine more values.
     */
    public static final byte[] messageData118 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 4, 1, 0, 0, 0, 0, 4, 2, 1};
    public static final byte[] messageData119 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 4, 4, 4, 0, 0, 0, 1, 1, 0, 1};
    public static final byte[] messageData120 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 4, 0, 0, 2, 4, 0, 0, 4};
    public static final byte[] messageData121 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 4};
    public static final byte[] messageData122 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 0, 4, 4, 0, 4, 1, 4, 1, 1};
    public static final byte[] messageData123 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 4, 1, 4, 2, 2, 0};
    public static final byte[] messageData124 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 4};
    public static final byte[] messageData125 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 4};
    public static final byte[] messageData126 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 0, 0, 4, 0, 4, 0, 0, 0};
    public static final byte[] messageData127 = {0, 4, 0, 1};
    public static final byte[] messageData128 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 4, 4, 4, 0, 4, 0, 0, 0, 0, 1, 1, 0, 1, 0, 0};
    public static final byte[] messageData129 = {2, 4, 0, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
    public static final byte[] messageData130 = {1, 0, 2, 0, 1, 2, 2, 2, 0, 1, 1, 0, 1, 4, 0};
    public static final byte[] messageData131 = {0, 4, 0, 2, 2, 4, 1, 4, 0, 0, 0, 0, 0, 0};
    /**
     * messageData131 is this array plus one more 0. In the table, messageData133 sits between
     * them: 131 is at 129, 133 at 130 and this array at 131.
     */
    public static final byte[] messageData132 = {0, 4, 0, 2, 2, 4, 1, 4, 0, 0, 0, 0, 0};
    public static final byte[] messageData133 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 1, 0, 0, 4, 0};
    /**
     * The final table entry, at index 132. It holds the same values as messageData018.
     */
    public static final byte[] messageData134 = {2, 4, 0, 0, 2, 0, 0, 0, 0, 4};
    /**
     * Stores references to the arrays above, not copies, so a value changed through
     * messageTable[i][j] also shows in the named constant. Each array named here must be declared
     * above this line, or the initialiser becomes an illegal forward reference and does not
     * compile. Valid first indices run from 0 to 132.
     */
    public static final byte[][] messageTable =
            {
                    messageData001, messageData002, messageData003, messageData009,
                    messageData004, messageData005, messageData008, messageData006,
                    messageData010, messageData011, messageData012, messageData013,
                    messageData014, messageData015, messageData016, messageData017,
                    messageData018, messageData019, messageData020, messageData021,
                    messageData022, messageData023, messageData024, messageData025,
                    messageData026, messageData027, messageData028, messageData029,
                    messageData030, messageData031, messageData032, messageData033,
                    messageData034, messageData035, messageData036, messageData037,
                    messageData038, messageData039, messageData040, messageData041,
                    messageData042, messageData043, messageData044, messageData045,
                    messageData046, messageData047, messageData048, messageData049,
                    messageData050, messageData051, messageData052, messageData053,
                    messageData054, messageData055, messageData056, messageData057,
                    messageData058, messageData059, messageData060, messageData061,
                    messageData062, messageData063, messageData064, messageData065,
                    messageData066, messageData074, messageData076, messageData077,
                    messageData078, messageData079, messageData080, messageData081,
                    messageData082, messageData083, messageData084, messageData085,
                    messageData086, messageData087, messageData088, messageData089,
                    messageData090, messageData091, messageData092, messageData093,
                    messageData094, messageData095, messageData099, messageData100,
                    messageData097, messageData098, messageData096, messageData067,
                    messageData070, messageData071, messageData101, messageData102,
                    messageData103, messageData068, messageData069, messageData075,
                    messageData072, messageData073, messageData104, messageData105,
                    messageData106, messageData108, messageData109, messageData110,
                    messageData111, messageData112, messageData113, messageData114,
                    messageData115, messageData116, messageData117, messageData118,
                    messageData119, messageData120, messageData121, messageData122,
                    messageData123, messageData124, messageData125, messageData107,
                    messageData126, messageData127, messageData128, messageData129,
                    messageData130, messageData131, messageData133, messageData132,
                    messageData134
            };

}
