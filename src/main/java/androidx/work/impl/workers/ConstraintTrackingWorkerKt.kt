/*
 * Suspends on the tracker's state flow for one WorkSpec, passes each emitted state through a
 * Logger call tagged with LOG_TAG, and returns the reason from the first ConstraintsNotMet state.
 */
package androidx.work.impl.workers

import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.WorkConstraintsTracker
import androidx.work.impl.model.WorkSpec
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach

internal val LOG_TAG: String = Logger.tagWithPrefix("ConstraintTrkngWrkr")

// Suspends until the tracker reports unmet constraints and returns the reason code
suspend fun WorkConstraintsTracker.awaitConstraintsNotMet(spec: WorkSpec): Int {
    return this.track(spec)
        .onEach { Logger.get().a(LOG_TAG, "Constraints changed for $spec") }
        .filterIsInstance<ConstraintsState.ConstraintsNotMet>()
        .first().reason
}
