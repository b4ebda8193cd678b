/*
 * Room entity for the etag table that pairs a long primary key with an ETag string and its
 * associated data string. The constructor rejects a null etag or data through Kotlin's parameter
 * checks. Equality and the hash both cover all three fields, and toString prints them in Kotlin
 * data-class form.
 */
package unnamed;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "etag")
public final class EtagInfo {

	@PrimaryKey
	private long id;

	@ColumnInfo(name = "etag")
	@NotNull
	private String etag;

	@ColumnInfo(name = "data")
	@NotNull
	private String data;

	@NotNull
	public final String getData() {
		return this.data;
	}

	@NotNull
	public final String getEtag() {
		return this.etag;
	}

	public final long getId() {
		return this.id;
	}

	public EtagInfo(long id, @NotNull String etag, @NotNull String data) {
		super();
		// These checks throw before any field is assigned.
		Intrinsics.checkParameterIsNotNull(etag, "etag");
		Intrinsics.checkParameterIsNotNull(data, "data");
		this.id = id;
		this.etag = etag;
		this.data = data;
	}

	@Override
	public boolean equals(@Nullable Object other) {
		return (this == other) || ((other instanceof EtagInfo) && (this.id == ((EtagInfo) other).id) && (Intrinsics.areEqual(this.etag, ((EtagInfo) other).etag)) && (Intrinsics.areEqual(this.data, ((EtagInfo) other).data)));
	}

	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by XORing its high and low halves. For example, id 1
		// gives 1 ^ 0 = 1.
		int idHash = (int) (this.id ^ this.id >>> 32);
		// The combination order differs from the field order in equals: etag hash plus 31 times
		// the id hash, then times 31 plus the data hash. Equal objects still hash equally.
		int result = (this.etag != null ? this.etag.hashCode() : 0) + 31 * idHash;
		return result * 31 + (this.data != null ? this.data.hashCode() : 0);
	}

	@Override
	@NotNull
	public String toString() {
		StringBuilder builder = SodaUtils.newBuilder("EtagInfo(id=").append(this.id).append(", etag=").append(this.etag).append(", data=");
		return SodaUtils.appendObjectAndText(builder, this.data, ")");
	}
}
