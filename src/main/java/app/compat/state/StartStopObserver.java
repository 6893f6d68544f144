/*
 * Lifecycle observer that sets the owner's started flag to true on ON_START and false on ON_STOP,
 * leaving it unchanged for every other event.
 */
package app.compat.state;

import androidx.lifecycle.l_2;
import androidx.lifecycle.p_2;
import androidx.lifecycle.r_2;

public final class StartStopObserver implements p_2 {

    public final CompoundButtonHelper owner;


    public StartStopObserver(CompoundButtonHelper owner) {
        this.owner = owner;
    }

    @Override
    public final void a(r_2 source, l_2 event) {
        CompoundButtonHelper this$0 = this.owner;
        if (event == l_2.ON_START) {
            this$0.started = true;
        } else if (event == l_2.ON_STOP) {
            this$0.started = false;
        }
    }
}
