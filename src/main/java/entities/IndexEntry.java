/*
 * Holds one index range, a lowest and a highest string with their line numbers, and tests whether
 * a string falls inside that range by lexicographic comparison.
 */
package entities;

public class IndexEntry {
	String lowest_string;
	String highest_string;	
	Integer lowest_lineNb; 	// line number of the lowest string
	Integer highest_lineNb; // line number of the highest string
	
	public IndexEntry(String lowest_string, String highest_string, Integer lowest_lineNb, Integer highest_lineNb)
	{
		this.lowest_string = lowest_string;
		this.highest_string = highest_string;
		this.lowest_lineNb = lowest_lineNb;
		this.highest_lineNb = highest_lineNb;
	}	
	
	public String getLowest_string() {
		return lowest_string;
	}
	public void setLowest_string(String lowest_string) {
		this.lowest_string = lowest_string;
	}
	public String getHighest_string() {
		return highest_string;
	}
	public void setHighest_string(String highest_string) {
		this.highest_string = highest_string;
	}
	public Integer getLowest_lineNb() {
		return lowest_lineNb;
	}
	public void setLowest_lineNb(Integer lowest_lineNb) {
		this.lowest_lineNb = lowest_lineNb;
	}
	public Integer getHighest_lineNb() {
		return highest_lineNb;
	}
	public void setHighest_lineNb(Integer highest_lineNb) {
		this.highest_lineNb = highest_lineNb;
	}


	//check if a string belongs to this entry's range
	public boolean stringBelongtoThisEntry (String str)
	{
		// Both bounds are inclusive and compared with String.compareTo, so "b" lies in the range
		// "a" to "c" and so does "a" itself. A null argument or an unset bound throws
		// NullPointerException.
		if( (str.compareTo(lowest_string) >= 0 ) &&
			(str.compareTo(highest_string) <= 0) )
			return true;
		
		return false;
	}
	
	
	
}
