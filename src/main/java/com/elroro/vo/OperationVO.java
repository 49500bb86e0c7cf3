/*
 * Holds one operation as a code, a label, an integer kind and an index. By default the code and
 * label are empty, the kind is KIND_104 and the index is -1.
 */
package com.elroro.vo;

import java.io.Serializable;

public class OperationVO implements Serializable {

	public static int KIND_100 = 100;
	public static int KIND_101 = 101;
	public static int KIND_102 = 102;
	public static int KIND_103 = 103;
	public static int KIND_104 = 104;
	public static int KIND_105 = 105;
	public static int KIND_106 = 106;

	private int kind = KIND_104;

	private String code = "";
	private String label = "";
	/**
	 * Stays -1 unless the four-argument constructor or setIndex supplies a position.
	 */
	private int index = -1;

	/**
	 * The code-only constructor sets kind KIND_100 and leaves the label empty.
	 */
	public OperationVO(String code) {
		this.code = code;
		setKind(KIND_100);
	}

	/**
	 * Keeps the default kind KIND_104; the three- and four-argument constructors reuse it and then
	 * overwrite the kind.
	 */
	public OperationVO(String code, String label) {
		setCode(code);
		setLabel(label);
	}

	public OperationVO(String code, String label, int kind) {
		this(code, label);
		setKind(kind);
	}

	public OperationVO(String code, String label, int kind, int index) {
		this(code, label);
		setKind(kind);
		setIndex(index);
	}

	// Getters and setters
	public int getKind() {
		return kind;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
