package api;

import com.bumptech.glide.manager.g_2;

/**
 * Immutable link between an organisation and one of its checklists, carrying enabled and locked
 * flags.
 */
public final class OrgChecklist {
    public final String orgId;
    public final String orgName;
    public final String checklistId;
    public final String checklistName;
    public final boolean enabled;
    public final boolean locked;

    public OrgChecklist(String orgId, String orgName, String checklistId, String checklistName, boolean enabled, boolean locked) {
        super();
        // Each string argument is passed to g_2.o with its parameter name before any field is
        // assigned.
        g_2.o(orgId, "orgId");
        g_2.o(orgName, "orgName");
        g_2.o(checklistId, "checklistId");
        g_2.o(checklistName, "checklistName");
        this.orgId = orgId;
        this.orgName = orgName;
        this.checklistId = checklistId;
        this.checklistName = checklistName;
        this.enabled = enabled;
        this.locked = locked;
    }
}
