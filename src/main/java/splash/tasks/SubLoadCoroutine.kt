package splash.tasks

import app.billing.SubscriptionState
import kotlinx.coroutines.delay

/**
 * Function: loadSubscription()
 *
 * Waits until the subscription state is known (SubscriptionState.subscribed != null).
 */
suspend fun loadSubscription() {

    // Polls every 100 ms without timeout; delay makes it cancellable.
    while (SubscriptionState.subscribed == null) {
        delay(100)
    }

}
