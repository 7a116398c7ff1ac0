// Stands in for play-services-basement's com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable under its obfuscated name tb0.
package P783.P883.p383.p378;

import android.os.Parcelable;

/**
 * A Parcelable written field by field with the safe-parcel writer (vb0).
 */
public abstract class tb0 implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
