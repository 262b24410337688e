/*
 * Callback that receives a configuration property's name with its old and new values.
 */
package br.com.meldaria.nfe;

public interface ConfigPropertyChangeListener {
    public void propertyChange(String propertyName, Object oldValue, Object newValue);
}
