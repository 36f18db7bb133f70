/*
 * Holds mutable int fields for width, height, hstart and interleave, which the constructor sets
 * together, plus orientation and a long value that start at zero and change only through their
 * setters; every getter returns its field unchanged.
 */
package wwww;

public class ResolutionVO {

	private int width 			= 0;
	private int height 			= 0;
	private int hstart 			= 0;
	private int interleave 		= 0;
	private int orientation		= 0;
	private long value			= 0L;
	
	/**
	 * Orientation and value are not parameters, so a new instance always has both at zero until
	 * set.
	 */
	public ResolutionVO(int width, int height, int hstart, int interleave) {
		this.width = width;
		this.height = height;
		this.hstart = hstart;
		this.interleave = interleave;
	}
	public int getWidth() {
		return width;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public int getHeight() {
		return height;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public int getHstart() {
		return hstart;
	}
	public void setHstart(int hstart) {
		this.hstart = hstart;
	}
	public int getInterleave() {
		return interleave;
	}
	public void setInterleave(int interleave) {
		this.interleave = interleave;
	}
	public int getOrientation() {
		return orientation;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	public long getValue() {
		return value;
	}
	public void setValue(long value) {
		this.value = value;
	}
}
