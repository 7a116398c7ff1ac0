package app.effect.support;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import P783.P883.p383.p378.tb0;
import P783.P883.p383.p378.vb0;

/**
 * A Parcelable that carries one Intent.
 */
public final class IntentParcel extends tb0 {
    public static final Parcelable.Creator<IntentParcel> CREATOR = new IntentParcelCreator();
    private Intent intent;

    public IntentParcel(Intent intent) {
        this.intent = intent;
    }

    public final Intent getIntent() {
        return intent;
    }

    /**
     * Writes the intent as field number 1. IntentParcelCreator must read back this same layout.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        int j = vb0.a(parcel);
        vb0.o(parcel, 1, intent, i, false);
        vb0.b(parcel, j);
    }
}
