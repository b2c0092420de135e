/*
 * Immutable holder of four non-null strings and two flags, all set once in the constructor. equals
 * is not overridden, so two instances with the same values are not equal.
 */
package api;

import kotlin.jvm.internal.Intrinsics;

public final class OrgChecklist {
    public final String orgId;
    public final String orgName;
    public final String checklistId;
    public final String checklistName;
    public final boolean enabled;
    public final boolean locked;

    public OrgChecklist(String orgId, String orgName, String checklistId, String checklistName, boolean enabled, boolean locked) {
        super();
        // Each string argument is passed to Intrinsics.checkNotNullParameter with its parameter name before any field is
        // assigned.
        Intrinsics.checkNotNullParameter(orgId, "orgId");
        Intrinsics.checkNotNullParameter(orgName, "orgName");
        Intrinsics.checkNotNullParameter(checklistId, "checklistId");
        Intrinsics.checkNotNullParameter(checklistName, "checklistName");
        this.orgId = orgId;
        this.orgName = orgName;
        this.checklistId = checklistId;
        this.checklistName = checklistName;
        // The two booleans need no check, since primitives cannot be null.
        this.enabled = enabled;
        this.locked = locked;
    }
}
