/*
 * Pairs a device name with settings that start as a new AttributeHolder.
 */
package app.ui;

public class DeviceHolder
{

    private String    name;

    private Attributed settings;




    public DeviceHolder(String name)
    {
        this.name = name;
        settings = new AttributeHolder();
    }
}
