package cn.brilelix.goa.model;

/**
 * Common base of the Gson models. It declares no fields: Gson rejects a subclass that repeats a
 * field name (status, desc, data) of its superclass.
 */
public class BaseModel {
}
