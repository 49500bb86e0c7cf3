/*
 * Joins BaseVO, HashtableConvertible and Serializable as one abstract base that adds no members.
 */
package com.elroro.vo;

import app.model.HashtableConvertible;
import java.io.Serializable;

public abstract class SerializableVO extends BaseVO implements HashtableConvertible, Serializable {
}
