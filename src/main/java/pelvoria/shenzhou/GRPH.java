/*
 * Defines anchor flags. Each single flag is a distinct power of two, so every combined constant
 * equals a bitwise OR of one horizontal and one vertical flag; for example, LEFT_TOP = 4 + 16 =
 * 20.
 */
package pelvoria.shenzhou;

// 锚点常量，组合值为单项之和
interface GRPH {
    int HCENTER = 1;

    int VCENTER = 2;
    int LEFT = 4;
    int RIGHT = 8;
    /**
     * BASELINE is the only single flag that no combined constant includes.
     */
    int BASELINE = 64;
    int TOP = 16;
    int BOTTOM = 32;
    int HCENTER_VCENTER = HCENTER + VCENTER;
    int LEFT_VCENTER = LEFT + VCENTER;
    int RIGHT_VCENTER = RIGHT + VCENTER;
    int HCENTER_TOP = HCENTER + TOP;
    int LEFT_TOP = LEFT + TOP;
    int RIGHT_TOP = RIGHT + TOP;
    int HCENTER_BOTTOM = HCENTER + BOTTOM;
    int LEFT_BOTTOM = LEFT + BOTTOM;
    int RIGHT_BOTTOM = RIGHT + BOTTOM;
}
