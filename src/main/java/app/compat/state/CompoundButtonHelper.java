/*
 * Serves two roles chosen by constructor: with a TintedCompoundButton it reapplies a stored tint
 * list and mode to the button's drawable, and with no argument it keeps an OrderedMap of state
 * providers by key plus a started flag. In the registry role tintList holds a restored Bundle and
 * tintModeSet marks that state was restored, so consumeRestoredState is only allowed once that
 * flag is set. StartStopObserver keeps started in step with the lifecycle.
 */
package app.compat.state;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;

import collection.MapEntry;
import collection.OrderedMap;
import widget.TintedCompoundButton;

public final class CompoundButtonHelper {

    public final Object host;
    public boolean started;
    public Parcelable tintList;
    public Object tintMode;
    public boolean hasTintList;
    public boolean tintModeSet;

    public CompoundButtonHelper(TintedCompoundButton buttonView) {
         tintList = null;
         tintMode = null;
         hasTintList = false;
         tintModeSet = false;
        host = buttonView;
    }


    public CompoundButtonHelper() {
        host = new OrderedMap();
        started = true;
    }


    /**
     * Does nothing without a drawable or when neither tint was set. mutate lets the tint change
     * without altering other drawables sharing its constant state, and the current drawable state
     * is copied so state-dependent colors match at once.
     */
    public void applyTint() {
        TintedCompoundButton button = (TintedCompoundButton) host;
        Drawable buttonDrawable = button.getButtonDrawable();
        if (buttonDrawable != null && (hasTintList || tintModeSet)) {
            Drawable drawable = buttonDrawable.mutate();
            if (hasTintList) {
                drawable.setTintList((ColorStateList) tintList);
            }
            if (tintModeSet) {
                drawable.setTintMode((PorterDuff.Mode) tintMode);
            }
            if (drawable.isStateful()) {
                drawable.setState(button.getDrawableState());
            }
            button.setButtonDrawable(drawable);
        }
    }

    /**
     * Each key can be read once: its bundle is removed after reading, and the whole saved bundle
     * is dropped once empty, so a second call for the same key returns null.
     */
    public Bundle consumeRestoredState(String key) {
        if (!tintModeSet) {
            throw new IllegalStateException("You can consumeRestoredStateForKey "
                    + "only after super.onCreate of corresponding component");
        }
        Bundle bundle = (Bundle) tintList;
        if (bundle != null) {
            Bundle result = ((Bundle) tintList).getBundle(key);
            Bundle bundle2 = (Bundle) tintList;
            if (bundle2 != null) {
                bundle2.remove(key);
            }
            bundle2 = (Bundle) tintList;
            if (bundle2 != null && bundle2.isEmpty()) {
                tintList = null;
            }
            return result;
        }
        return null;
    }

    public void registerProvider(String key, StateProvider provider) {
        // Appends a new entry at the tail of the map's linked list, setting head too when the list
        // is empty; a key already present keeps its old provider and makes the call throw.
        OrderedMap savedStateRegistryContainer = (OrderedMap) host;
        MapEntry e2 = savedStateRegistryContainer.getEntry(key);
        Object previous;
        if (e2 != null) {
            previous = e2.value;
        } else {
            MapEntry newNode = new MapEntry(key, provider);
            savedStateRegistryContainer.size++;
            MapEntry last = savedStateRegistryContainer.tail;
            if (last == null) {
                savedStateRegistryContainer.head = newNode;
                savedStateRegistryContainer.tail = newNode;
            } else {
                last.next = newNode;
                newNode.previous = last;
                savedStateRegistryContainer.tail = newNode;
            }
            previous = null;
        }
        if ((StateProvider) previous != null) {
            throw new IllegalArgumentException("SavedStateProvider with the given key is already registered");
        }
    }
}
