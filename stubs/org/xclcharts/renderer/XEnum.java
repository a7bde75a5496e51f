// Stand-in for XCL-Charts (org.xclcharts.renderer.XEnum), which no registry serves: the chart options
// the code names.
package org.xclcharts.renderer;

public class XEnum {

    /** How a dial's pointer is drawn. */
    public enum PointerStyle {
        TRIANGLE, LINE
    }

    /** Where a text sits relative to the dial's centre. */
    public enum Location {
        TOP, BOTTOM, LEFT, RIGHT
    }
}
