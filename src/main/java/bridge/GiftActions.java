package bridge;

import android.content.Context;

import com.quaribex.gifts.models.Gift;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Gift requests during a call: the confirmation dialog and the gift waiting to be sent.
 */
public interface GiftActions {
    void showGiftDialog(Context context, Gift gift, String userName, Function1<? super Boolean, Unit> action);

    void setPendingGift(String img, Long coins);
}
