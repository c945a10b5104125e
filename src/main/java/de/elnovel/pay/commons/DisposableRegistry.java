/*
 * Holds one app-wide CompositeDisposable so subscriptions can be registered anywhere and all
 * disposed at once.
 */
package de.elnovel.pay.commons;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class DisposableRegistry {

    private static final DisposableRegistry instance = new DisposableRegistry();
    private CompositeDisposable composite;

    private DisposableRegistry() {

    }

    private CompositeDisposable getComposite() {
        // A disposed composite disposes anything added to it right away, so a fresh one is made
        // and adds after disposeAll stay alive.
        if (composite == null || composite.isDisposed()) {
            composite = new CompositeDisposable();
        }
        return composite;
    }

    public static DisposableRegistry getInstance() {
        return instance;
    }

    public void addDisposable(Disposable disposable) {
        getComposite().add(disposable);
    }

    public void disposeAll() {
        getComposite().dispose();
    }
}
