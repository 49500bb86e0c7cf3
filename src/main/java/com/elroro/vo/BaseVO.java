package com.elroro.vo;

/**
 * Clase base para todos los value objects.
 */
public abstract class BaseVO {
}
