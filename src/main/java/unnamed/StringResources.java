/*
 * A flat table of int fields, each named after the hexadecimal value it holds, as RES_7F08003B
 * holds 0x7f08003b. Every value from 0x7f080001 to 0x7f080044 appears exactly once, which makes 68
 * fields, but they are not declared in numeric order.
 */
package unnamed;

/**
 * The fields are public static but not final. An assignment anywhere changes the value every later
 * reader sees, and the compiler cannot inline them as constants.
 */
public final class StringResources {

    /**
     * 0x7f08003b is declared first, ahead of the run from 0x7f080005 to 0x7f080016. Code must look
     * values up by name, never by declaration position.
     */
    public static int RES_7F08003B = 0x7f08003b;
    public static int RES_7F080005 = 0x7f080005;
    public static int RES_7F080006 = 0x7f080006;
    public static int RES_7F080007 = 0x7f080007;
    public static int RES_7F080008 = 0x7f080008;
    public static int RES_7F080009 = 0x7f080009;
    public static int RES_7F08000A = 0x7f08000a;
    public static int RES_7F08000B = 0x7f08000b;
    public static int RES_7F08000C = 0x7f08000c;
    public static int RES_7F08000D = 0x7f08000d;
    public static int RES_7F08000E = 0x7f08000e;
    public static int RES_7F08000F = 0x7f08000f;
    public static int RES_7F080010 = 0x7f080010;
    public static int RES_7F080011 = 0x7f080011;
    public static int RES_7F080012 = 0x7f080012;
    public static int RES_7F080013 = 0x7f080013;
    public static int RES_7F080014 = 0x7f080014;
    public static int RES_7F080015 = 0x7f080015;
    public static int RES_7F080016 = 0x7f080016;
    /**
     * The run from 0x7f080002 to 0x7f080004 follows 0x7f080016, and the sequence then resumes at
     * 0x7f080017.
     */
    public static int RES_7F080002 = 0x7f080002;
    public static int RES_7F080003 = 0x7f080003;
    public static int RES_7F080004 = 0x7f080004;
    public static int RES_7F080017 = 0x7f080017;
    public static int RES_7F080018 = 0x7f080018;
    public static int RES_7F080019 = 0x7f080019;
    public static int RES_7F08001A = 0x7f08001a;
    public static int RES_7F08001B = 0x7f08001b;
    public static int RES_7F08001C = 0x7f08001c;
    public static int RES_7F08001D = 0x7f08001d;
    public static int RES_7F08001E = 0x7f08001e;
    public static int RES_7F08001F = 0x7f08001f;
    public static int RES_7F080020 = 0x7f080020;
    public static int RES_7F080021 = 0x7f080021;
    public static int RES_7F080022 = 0x7f080022;
    public static int RES_7F080023 = 0x7f080023;
    public static int RES_7F080024 = 0x7f080024;
    public static int RES_7F080025 = 0x7f080025;
    public static int RES_7F080026 = 0x7f080026;
    public static int RES_7F080027 = 0x7f080027;
    public static int RES_7F080028 = 0x7f080028;
    public static int RES_7F080029 = 0x7f080029;
    public static int RES_7F08002A = 0x7f08002a;
    public static int RES_7F08002B = 0x7f08002b;
    public static int RES_7F08002C = 0x7f08002c;
    public static int RES_7F08002D = 0x7f08002d;
    public static int RES_7F08002E = 0x7f08002e;
    public static int RES_7F08002F = 0x7f08002f;
    public static int RES_7F080030 = 0x7f080030;
    public static int RES_7F080031 = 0x7f080031;
    /**
     * 0x7f080001 sits between 0x7f080031 and 0x7f080032, out of numeric order.
     */
    public static int RES_7F080001 = 0x7f080001;
    public static int RES_7F080032 = 0x7f080032;
    public static int RES_7F080033 = 0x7f080033;
    public static int RES_7F080034 = 0x7f080034;
    public static int RES_7F080035 = 0x7f080035;
    public static int RES_7F080036 = 0x7f080036;
    public static int RES_7F080037 = 0x7f080037;
    public static int RES_7F080038 = 0x7f080038;
    public static int RES_7F080039 = 0x7f080039;
    public static int RES_7F08003A = 0x7f08003a;
    /**
     * The sequence skips straight from 0x7f08003a to 0x7f08003c because 0x7f08003b is declared at
     * the top.
     */
    public static int RES_7F08003C = 0x7f08003c;
    public static int RES_7F08003D = 0x7f08003d;
    public static int RES_7F08003E = 0x7f08003e;
    public static int RES_7F08003F = 0x7f08003f;
    public static int RES_7F080040 = 0x7f080040;
    public static int RES_7F080041 = 0x7f080041;
    public static int RES_7F080042 = 0x7f080042;
    public static int RES_7F080043 = 0x7f080043;
    public static int RES_7F080044 = 0x7f080044;
}
