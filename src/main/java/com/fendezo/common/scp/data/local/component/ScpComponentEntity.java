/*
 * Immutable row of the component table as the DAO reads and writes it. It holds an id, the long
 * fields modified, newmarkEndDate and hotmarkEndDate, and five strings. name and linkType must be
 * non-null, while link, scheme and thumbnail may be null. The class offers only getters, so
 * changing a component means building a new instance.
 */
package com.fendezo.common.scp.data.local.component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

public final class ScpComponentEntity {
    private final long hotmarkEndDate;
    private final long id;
    @Nullable
    private final String link;
    @NotNull
    private final String linkType;
    private final long modified;
    @NotNull
    private final String name;
    private final long newmarkEndDate;
    @Nullable
    private final String scheme;
    @Nullable
    private final String thumbnail;

    /**
     * The Intrinsics checks throw before any field is set when name or linkType is null; the three
     * nullable strings are stored as given.
     */
    public ScpComponentEntity(long id, @NotNull String name, long modified, long newmarkEndDate, long hotmarkEndDate,
            @NotNull String linkType, @Nullable String link, @Nullable String scheme, @Nullable String thumbnail) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(linkType, "linkType");
        this.id = id;
        this.name = name;
        this.modified = modified;
        this.newmarkEndDate = newmarkEndDate;
        this.hotmarkEndDate = hotmarkEndDate;
        this.linkType = linkType;
        this.link = link;
        this.scheme = scheme;
        this.thumbnail = thumbnail;
    }

    public final long getHotmarkEndDate() {
        return this.hotmarkEndDate;
    }

    public final long getId() {
        return this.id;
    }

    @Nullable
    public final String getLink() {
        return this.link;
    }

    @NotNull
    public final String getLinkType() {
        return this.linkType;
    }

    public final long getModified() {
        return this.modified;
    }

    @NotNull
    public final String getName() {
        return this.name;
    }

    public final long getNewmarkEndDate() {
        return this.newmarkEndDate;
    }

    @Nullable
    public final String getScheme() {
        return this.scheme;
    }

    @Nullable
    public final String getThumbnail() {
        return this.thumbnail;
    }
}
