/*
 * Shared app constants: the package name, the store developer id, the Magnet ad test-mode flag and
 * its ad unit id.
 */
package my;

public class Settings {
    public static final String Package_Name = "ir.rayanteam.hdcamera";
    public static final String DEVELOPER_ID = "YOUR_BAZAAR_DEVELOPER_ID";
    public static final boolean magnetTestMode = true;
    public static final String AdUnitID = "YOUR_MAGNET_AD_UNIT_ID";
}
