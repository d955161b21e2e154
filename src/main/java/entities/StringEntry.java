/*
 * Pairs a string id with a segment id, both kept as nullable Integer objects set through the
 * constructor or the setters.
 */
package entities;

public class StringEntry {
	Integer string_id;
	Integer segment_id;	
	
	public StringEntry(Integer string_id, Integer segment_id)
	{
		super();
		this.string_id = string_id;
		this.segment_id = segment_id;
	}	

	public Integer getString_id() {
		return string_id;
	}
	public void setString_id(Integer string_id) {
		this.string_id = string_id;
	}
	public Integer getSegment_id() {
		return segment_id;
	}
	public void setSegment_id(Integer segment_id) {
		this.segment_id = segment_id;
	}

}
