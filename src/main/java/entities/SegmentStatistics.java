/*
 * Bundles two maps from string to count. The constructor and setters store the given map
 * references, so later changes to a passed map show through the getters.
 */
package entities;

import java.util.Map;

public class SegmentStatistics {

	Map <String, Integer> segment_map;
	Map <String, Integer> datastar_map;
	
	public SegmentStatistics(Map <String, Integer> segment_map, Map <String, Integer> datastar_map)
	{
		this.segment_map = segment_map;
		this.datastar_map = datastar_map;
	}	
	
	public Map <String, Integer> getSegment_map() {
		return segment_map;
	}
	public void setSegment_map(Map <String, Integer> segment_map) {
		this.segment_map = segment_map;
	}
	public Map <String, Integer> getDatastar_map() {
		return datastar_map;
	}
	public void setDatastar_map(Map <String, Integer> datastar_map) {
		this.datastar_map = datastar_map;
	}
}
