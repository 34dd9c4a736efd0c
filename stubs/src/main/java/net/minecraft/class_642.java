package net.minecraft;

/** Stand-in for Minecraft's ServerInfo (class_642): a saved server's name and address. */
public class class_642 {
    public String field_3752;
    public String field_3761;
    private final class_8678 type;

    public class_642(String name, String address, class_8678 type) {
        this.field_3752 = name;
        this.field_3761 = address;
        this.type = type;
    }

    /** Stand-in for ServerInfo.ServerType. */
    public enum class_8678 {
        field_45611 // a server of the saved list
    }
}
