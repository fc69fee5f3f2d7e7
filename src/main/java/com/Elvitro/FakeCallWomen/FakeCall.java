/*
 * Declares an empty public class with no fields or methods.
 */
package com.Elvitro.FakeCallWomen;

public class FakeCall {
}
