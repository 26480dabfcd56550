/*
 * Maps the single-letter codes "M" and "F" to two constants; fromCode throws RuntimeException for
 * any other code, including null.
 */
package com.welrira.model;

public enum Sex {
  MALE("M"),
  FEMALE("F");

  public final String code;

  Sex(String code) {
    this.code = code;
  }

  public static Sex fromCode(String code) {
    if (MALE.code.equals(code)) {
      return MALE;
    } else if (FEMALE.code.equals(code)) {
      return FEMALE;
    } else {
      throw new RuntimeException("Sex with code "+code+" not present.");
    }
  }
}
