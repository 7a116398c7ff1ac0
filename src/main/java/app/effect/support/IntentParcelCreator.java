package app.effect.support;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an IntentParcel back in the safe-parcel layout that IntentParcel.writeToParcel writes: an
 * object header, then fields that each start with an int whose low 16 bits are the field number
 * and whose high 16 bits are the field size, or 0xFFFF with the size in the next int.
 */
public class IntentParcelCreator implements Parcelable.Creator<IntentParcel> {
    @Override
    public IntentParcel createFromParcel(Parcel parcel) {
        int end = fieldEnd(parcel, parcel.readInt());
        Intent intent = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            int fieldEnd = fieldEnd(parcel, header);
            if ((header & 0xFFFF) == 1 && fieldEnd > parcel.dataPosition()) {
                intent = Intent.CREATOR.createFromParcel(parcel);
            }
            parcel.setDataPosition(fieldEnd);
        }
        parcel.setDataPosition(end);
        return new IntentParcel(intent);
    }

    @Override
    public IntentParcel[] newArray(int size) {
        return new IntentParcel[size];
    }

    /**
     * Reads the size that follows a field or object header and returns where its data ends.
     */
    private static int fieldEnd(Parcel parcel, int header) {
        int size = (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
        return parcel.dataPosition() + size;
    }
}
