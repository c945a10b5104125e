/*
 * Callback that receives the item of type T tied to a click.
 */
package de.elnovel.pay.commons;

public interface ClickListener<T> {
    void onClick(T data);
}
