package pl.renbelio.zloty_stok_app;

/**
 * Empty marker class.
 */
public class DataBindingTriggerClass {
}
