/*
 * An abstract RxJava Subscriber that adds nothing; subclasses supply the Observer callbacks.
 */
package reactive;

import rx.Subscriber;

public abstract class SimpleSubscriber<T> extends Subscriber<T> {
}
