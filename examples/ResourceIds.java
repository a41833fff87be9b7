/**
 * Uses the three resource-id tables the way an Android caller does: compiled against their constants.
 * Run after the build: java -cp target/classes examples/ResourceIds.java
 */
public class ResourceIds {

    public static void main(String[] args) {
        // Eight hex digits keep the package, type and entry bytes aligned across rows.
        System.out.printf("layout lobi_action_bar      0x%08x%n", com.quabezo.warship.R.layout.lobi_action_bar);
        System.out.printf("string app_name             0x%08x%n", com.quabezo.warship.resources.R.string.app_name);

        // A custom view reads its styled attribute by index into its styleable array.
        int styled = com.melvodor.lobi.sdk.rec.R.styleable.lobi_ListRow[
                com.melvodor.lobi.sdk.rec.R.styleable.lobi_ListRow_lobi_indexVisible];
        // The entry found at that index should equal the attr's id, so both are printed side by
        // side.
        System.out.printf("styleable lobi_ListRow[lobi_indexVisible] 0x%08x, attr lobi_indexVisible 0x%08x%n",
                styled, com.melvodor.lobi.sdk.rec.R.attr.lobi_indexVisible);
    }
}
