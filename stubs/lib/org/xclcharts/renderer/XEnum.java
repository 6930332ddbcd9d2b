/*
 * Stand-in for XCL-Charts' XEnum (org.xclcharts.renderer): the chart enums the app uses. Only
 * SliceLabelStyle: where a pie slice's label goes (INSIDE the slice, or outside joined to it by
 * a BROKENLINE).
 */
package org.xclcharts.renderer;

public class XEnum {

    public enum SliceLabelStyle { INSIDE, BROKENLINE }
}
