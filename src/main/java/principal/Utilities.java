/*
 * Static helpers for a file-based pipeline that reads delimited text files into maps and lists,
 * writes sorted sets to intermediate files, builds coarse index files and looks records up through
 * them. An index file stores the first and last keys of each block of lines. load_index_spo_ops
 * reads the index back, getIndexEntry picks the block a string falls in, and get_string_entry_map
 * rereads only that block's line range. external_merge_sort sorts a file that is too large for
 * memory: it splits it into sorted temporary files, merges them through Pointer cursors until
 * areAllEmpty reports every cursor exhausted, and rewrites the input path with the result. Most
 * I/O failures are printed and swallowed, so callers get partial or empty results rather than an
 * exception.
 */
package principal;

import entities.IndexEntry;
import entities.Pointer;
import entities.StringEntry;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class Utilities {
	/**
	 * Prints the counter only when it is a multiple of max_size and returns it incremented, so
	 * callers can write counter = print_progression(counter, n); with max_size 1000 it prints 0,
	 * 1000, 2000 and so on, and max_size 0 throws ArithmeticException.
	 */
	public static int print_progression(int i, int max_size) {
		if ((i % max_size) == 0 ) {
			System.out.println(i);
		}
		return i + 1;
	}
	
	/**
	 * The separator is a regular expression, as with String.split. Column begin becomes the key
	 * and column end the value, and a repeated key keeps the value from the later line. A line
	 * with too few fields throws an uncaught ArrayIndexOutOfBoundsException, while a missing file
	 * only prints a trace and returns an empty map.
	 */
	public static HashMap<String,String> read_string_string_map(String file, String separator, Integer begin, Integer end){
		//read a file and saves it in  a map
		
		HashMap<String, String> map = new HashMap<String, String>();
		BufferedReader br = null;
		FileReader fr = null;
		try {
			br = new BufferedReader(new FileReader(file));

			String line;
			while ((line = br.readLine()) != null) {
				String [] array = line.split(separator);
				map.put(array[begin], array[end]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return map;
	}
	
	/**
	 * Same as read_string_string_map except the key column is parsed as an int, so a non-numeric
	 * key throws an uncaught NumberFormatException.
	 */
	public static HashMap<Integer,String> read_int_string_map(String file, String separator, Integer begin, Integer end){
		//read a file and saves it in  a map
		
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		BufferedReader br = null;
		FileReader fr = null;
		try {
			br = new BufferedReader(new FileReader(file));

			String line;
			while ((line = br.readLine()) != null) {
				String [] array = line.split(separator);
				map.put(Integer.parseInt(array[begin]), array[end]);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return map;
	}
	
	public static String trim_quotations(String s) {
		//remove the quotation marks and what follows the last one (^^<type> or @language), unless the value starts with < or _ (blank node)
		String returns = s;
		
		if(s.toCharArray()[0] != '<' && s.toCharArray()[0] != '_') {
			try {
				returns = s.substring(1, s.lastIndexOf('"'));
			}catch(Exception e) {
				e.printStackTrace();
				System.err.println("Error with line: " + s);
			}
		}
		
		return returns;
	}
	
	/**
	 * Writes the set in its TreeSet order, one element per line, to
	 * <main_directory>//tmp//string//<i>.txt, replacing any existing file; if that directory does
	 * not exist the FileWriter fails and the error is only printed.
	 */
	public static void write_intermediate_result_string_map(Integer i, TreeSet<String> set, String main_directory) {		
		BufferedWriter bw = null;
		
		try {
			bw = new BufferedWriter(new FileWriter(main_directory.concat("//tmp//string//").concat(i.toString().concat(".txt"))));
			for(String s : set) {
				bw.write(s.concat("\n"));
			}
			} catch (IOException e1) {
				e1.printStackTrace();
			}finally {
				try {
					if (bw != null) {
						bw.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
	}
	
	/**
	 * Unlike write_intermediate_result_string_map, the file name is appended directly to
	 * save_directory, so the caller must include the trailing separator.
	 */
	public static void write_intermediate_result_s_o_set(Integer i, TreeSet<String> set, String save_directory) {		
		BufferedWriter bw = null;
		
		try {
			bw = new BufferedWriter(new FileWriter(save_directory.concat(i.toString().concat(".txt"))));
			for(String s : set) {
				bw.write(s.concat("\n"));
			}
			} catch (IOException e1) {
				e1.printStackTrace();
			}finally {
				try {
					if (bw != null) {
						bw.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
	}
	
	/**
	 * Returns every line in file order; if reading fails partway, the lines read so far are
	 * returned.
	 */
	public static List<String> getLinesList(String FILENAME){
		List<String> list = new ArrayList<String>();
		
		BufferedReader br = null;
		FileReader fr = null;

		try {
			fr = new FileReader(FILENAME);
			br = new BufferedReader(fr);

			String sCurrentLine;
			while ((sCurrentLine = br.readLine()) != null) {
				list.add(sCurrentLine);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * Recurses into subdirectories and collects absolute paths of non-empty regular files only;
	 * listFiles returns null for a path that is not a readable directory, which makes the for loop
	 * throw.
	 */
	public static void listFilesForFolder(final File folder, List<String> result) {
		//Fills a list with all the files of a directory
	    for (final File f : folder.listFiles()) {
	         if (f.isDirectory()) {
	             listFilesForFolder(f, result);
	         }
	         if (f.isFile() && (f.length() > 0)) {
	        	 result.add(f.getAbsolutePath());
	         }
	     }
	}
	
	
	/**
	 * An empty map yields true, and the scan stops at the first pointer whose isEmpty is false.
	 */
	public static boolean areAllEmpty(HashMap<Integer, Pointer> map) {
	//this method checks if all the pointers of a map are "at the end" of their file
		boolean bool = true;
		for( Integer i : map.keySet() ) {
			
			bool = map.get(i).isEmpty() && bool;
			
			if (bool== false ) {
				return false;
			}
		}
		return bool;
	}
	
	/**
	 * Same result as String.compareTo: at the first differing char it returns the difference of
	 * their codes ("abc" vs "abd" gives -1), otherwise the length difference ("ab" vs "abc" gives
	 * -1).
	 */
	public static int stringCompare(String str1, String str2) {
		//Compare two strings to know which one is lexicographically superior to the other.

		int l1 = str1.length();
		int l2 = str2.length();
		int lmin = Math.min(l1, l2);

		for (int i = 0; i < lmin; i++) {
			int str1_ch = str1.charAt(i);
			int str2_ch = str2.charAt(i);

			if (str1_ch != str2_ch) {
				return str1_ch - str2_ch;
			}
		}

		if (l1 != l2) {
			return l1 - l2;
		}

		return 0;
	}
	
	/**
	 * Adds no separator, so each element must already end with "\n", as external_merge_sort's
	 * elements do. The writer is flushed but stays open; the caller closes it.
	 */
	public static void saveArrayList(ArrayList<String> lines, BufferedWriter bw) throws IOException{
		//Copy the list into a file for storing purpose
		for (String line : lines ) {
			try {
				bw.write(line);	
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		bw.flush();
	}
	
	/**
	 * Like saveArrayList, each element is written as-is and the writer is left open for the
	 * caller.
	 */
	public static void saveSet(Set<String> lines, BufferedWriter bw) throws IOException{
		for (String line : lines ) {
			try {
				bw.write(line);	
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		bw.flush();
	}
	
	/**
	 * Example: the line "x\ty" with map entry x→z is written as "x\ty\tz\n"; a line whose first
	 * field is not in the map is written with just a newline added.
	 */
	public static void saveArrayList_wMap(ArrayList<String> lines, BufferedWriter bw, Map<String, String> map) throws IOException{
		//Save a list, appending to each line the value the map associates with its first field
		for (String line : lines ) {
			try {
				String[] array = line.split("\t");
				if(map.containsKey(array[0])) {
					bw.write(line.concat("\t").concat(map.get(array[0])).concat("\n"));		
				}else {
					bw.write(line.concat("\n"));	
				}

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		bw.flush();
	}
	
	/**
	 * Order follows the set's iteration order, and trim drops the trailing tab; an empty set gives
	 * "".
	 */
	public static String getStringFromIntSet(Set<Integer> set) {
		//Get all elements of an integer set and return the elements separate by a \t
		
		StringBuilder sb = new StringBuilder();
		for (Integer i : set) {
			sb.append(i.toString());
			sb.append("\t");
		}
		
		return sb.toString().trim();

	}
	
	/**
	 * Each output line is "<id>;<key>;<segment value>;<datastar value>", with ids counting up from
	 * first_key in segment_map's iteration order; with first_key 5, the first key a mapped to 3
	 * and 7 gives "5;a;3;7". A key absent from datastar_map throws an uncaught
	 * NullPointerException.
	 */
	public static void saveSegmentMap(Map<String, Integer> segment_map, String file, Integer first_key, Map<String, Integer> datastar_map) {
		//method to save the segment map
		
		Integer i = first_key;
		BufferedWriter bw = null;

		try {
			bw = new BufferedWriter(new FileWriter(file));
			for(String s : segment_map.keySet()) {
				bw.write(i.toString().concat(";").concat(s).concat(";").concat(segment_map.get(s).toString()).concat(";").concat(datastar_map.get(s).toString()).concat("\n"));
				i++;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

	}
	
	/**
	 * Counter i restarts at 0 after each written block, so the next line hits i == 1 and becomes
	 * the new lowest string. Example with limit 3 and lines a to g: the output is "a\tc", "d\tf",
	 * then the final write after the loop gives "g\tg".
	 */
	public static void create_index_file_string(String FILENAME, int limit, String fileSaved) {
		//Create the string index file
		//Every "limit" entry, create an index entry with the first and last strings of those entries.
		
		BufferedReader br = null;
		FileReader fr = null;
		Integer i = 0;
		BufferedWriter bw = null;
		String lowest_string = "";
		String last_line = "";
		String highest_string = "";

		try {
			fr = new FileReader(FILENAME);
			br = new BufferedReader(fr);
			bw = new BufferedWriter(new FileWriter(fileSaved));
			String sCurrentLine;
			while ((sCurrentLine = br.readLine()) != null) {
				last_line = sCurrentLine;
				i = i + 1;
				if(i == 1) {
					lowest_string = sCurrentLine;
				}else {
					if(i % limit == 0) {
						highest_string = sCurrentLine;
						bw.write(lowest_string.concat("\t").concat(highest_string).concat("\n"));
						i = 0;
					}
				}
			}
			bw.write(lowest_string.concat("\t").concat(last_line).concat("\n"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public static void create_index_file_spo_ops(String FILENAME, int limit, String fileSaved) {
		//Create the spo index file
		//Every "limit" entry, create an index entry with "limit" first and last triples
		
		BufferedReader br = null;
		FileReader fr = null;

		BufferedWriter bw = null;
		String lowest_string = "";
		String highest_string = "";
		Integer i = 0;
		boolean new_line = true;
		Integer line_nb = 0;
		Integer lowest_nb = 1;
		Integer highest_nb = 0;

		try {
			br = new BufferedReader(new FileReader(FILENAME));
			bw = new BufferedWriter(new FileWriter(fileSaved));

			String line;
			while ((line = br.readLine()) != null) {
				line_nb = line_nb + 1;
				if(new_line) {
					lowest_string = line.split("\t")[0].concat("\t").concat(line.split("\t")[1]);
					lowest_nb = line_nb;
					new_line = false;
				}
				
				highest_string = line.split("\t")[0].concat("\t").concat(line.split("\t")[1]);
				highest_nb = line_nb;
				
				if(line_nb % limit == 0) {
					i = i + 1;
					bw.write(i.toString().concat("\t").concat(lowest_string).concat("\t").concat(highest_string).concat("\t").concat(lowest_nb.toString()).concat("\t").concat(highest_nb.toString()).concat("\n"));
					new_line = true;
				}
			}
			i = i + 1;
			bw.write(i.toString().concat("\t").concat(lowest_string).concat("\t").concat(highest_string).concat("\t").concat(lowest_nb.toString()).concat("\t").concat(highest_nb.toString()).concat("\n"));	
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bw != null) {
					bw.close();
				}
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Keeps the "key\tvalue" lines whose key lies in [lowest_string, highest_string] by
	 * String.compareTo, inclusive at both ends. It stops once a key above highest_string is seen,
	 * so the file must be sorted in that same order for the result to be complete.
	 */
	public static Map<String, String> get_map_string(String string_index_file, String lowest_string, String highest_string) {
		//from the lower and higher strings, get all the strings between in the string file
		
		BufferedReader br = null;
		FileReader fr = null;
		Integer line_nb = 0;
		Map<String, String> map = new HashMap<String,String>();
		boolean brk = false;

		try {
			br = new BufferedReader(new FileReader(string_index_file));
			String line = "";
			while((line = br.readLine()) != null && brk == false) {

				String [] array = line.split("\t");
				if(array[0].compareTo(lowest_string) >= 0 && array[0].compareTo(highest_string) <= 0) {
					map.put(array[0], array[1]);
				}

				if(array[0].compareTo(highest_string) > 0) {
					brk = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return map;
	}
	
	/**
	 * Fields 1-2 and 3-4 are rejoined with a tab to rebuild the low and high two-part keys written
	 * by create_index_file_spo_ops, fields 5 and 6 are the line range, and field 0 is the map key.
	 */
	public static Map<Integer, IndexEntry> load_index_spo_ops(String file) {
		BufferedReader br = null;
		FileReader fr = null;

		Map<Integer,IndexEntry> map = new HashMap<Integer, IndexEntry>();
		try {
			br = new BufferedReader(new FileReader(file));

			String line = "";

			while((line = br.readLine()) != null) {
				String [] array = line.split("\t");

				IndexEntry indexEntry = new IndexEntry(array[1].concat("\t").concat(array[2]), array[3].concat("\t").concat(array[4]), Integer.parseInt(array[5]), Integer.parseInt(array[6]));

				if(indexEntry != null) {
					map.put(Integer.parseInt(array[0]), indexEntry);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return map;
	}
	
	/**
	 * Scans blocks in HashMap order and returns the first whose stringBelongtoThisEntry accepts s;
	 * 0 means no block matched, since create_index_file_spo_ops numbers blocks from 1.
	 */
	public static Integer getIndexEntry(String s, Map<Integer, IndexEntry> map) {
		//get the key of the IndexEntry to which a string belongs
		
		try {
			for(Integer i : map.keySet()) {
				IndexEntry indexEntry = map.get(i);
				if(indexEntry.stringBelongtoThisEntry(s)) { 
					return i;
				}
			}
		}catch(NullPointerException e) {
			e.printStackTrace();
			System.err.println("I was unable to find to which part of the index the string s belongs \n" + s);
		}
		return 0;
	}

	/**
	 * Only lines within the entry's 1-based line range are parsed, and reading stops once past the
	 * highest line.
	 */
	public static Map<String, StringEntry> get_string_entry_map(String file, IndexEntry indexEntry, TreeSet<String> set){
		//get from an index_file file, all the string for the IDs inside the indexEntry and saves them in the map
		
		BufferedReader br = null;
		FileReader fr = null;
		int line_nb = 0;
		Map<String,StringEntry> map = new HashMap<String,StringEntry>();
		boolean leave = false;

		try {
			br = new BufferedReader(new FileReader(file));

			String line = "";

			while((line = br.readLine()) != null && leave == false) {
				line_nb = line_nb + 1;

				if(line_nb >= indexEntry.getLowest_lineNb() && line_nb <= indexEntry.getHighest_lineNb()) {
					String [] array = line.split("\t");

					if(set.contains(array[0].concat("\t").concat(array[1]))) {
						StringEntry se = null;
						// For records whose second field is "string", the StringEntry gets columns
						// 3 and 2 in that order; for any other record the first argument is 0.
						if(array[1].equals("string")) {
							se = new StringEntry(Integer.parseInt(array[3]), Integer.parseInt(array[2]));
						}else {
							se = new StringEntry(0, Integer.parseInt(array[2]));
						}
						map.put(array[0].concat("\t").concat(array[1]), se);
					}

				}

				if(line_nb > indexEntry.getHighest_lineNb()) {
					leave = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr != null) {
					fr.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}

		return map;
	}

	/**
	 * Opens in append mode and closes on every call, so repeated calls accumulate lines in one
	 * file; no newline is added, so line must carry its own.
	 */
	public static void write_temporary_result(String main_directory, String line) {
		BufferedWriter bw = null;
		
		try {
			bw = new BufferedWriter(new FileWriter(main_directory.concat("//tmp//extended_codified_file.txt"), true));
		    bw.write(line);
		} catch (IOException e1) {
			e1.printStackTrace();
		}finally {
			try {
				if (bw != null) {
					bw.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Because each chunk is held in a TreeSet built on the chosen comparator, lines that compare
	 * equal are kept only once. type "data" selects CompData and any other value selects CompDic.
	 */
	public static void external_merge_sort(BufferedReader br, FileReader fr_input, String name, Integer max, String type) throws IOException {
		//Sort a file by splitting it into sorted temporary files, and then merge all of them
		//The temporary files are called name.tmp.X
		
		int line_nb = 0;
		Integer tmp_nb = 0;
		Comparator<String> comp = null;
		
		if(type.equals("data")) {
			comp = new CompData();
		}else {
			comp = new CompDic();
		}
		
		
		Set<String> set = new TreeSet<String>(comp);
		
		try {
			String line = "";

			while((line = br.readLine()) != null) {
				line_nb = line_nb + 1;
				if(line_nb > max) {
                   line_nb = 0;
                   BufferedWriter bw = null;
                   try {
                	   	tmp_nb ++;
                   		bw = new BufferedWriter(new FileWriter(name.concat(".tmp.").concat(tmp_nb.toString())));

                   		for(String s: set) {
                   			bw.write(s.concat("\n"));
                   		}

                   		bw.flush();
                   		bw.close();
                   		
                   } catch (IOException e) {
                   		e.printStackTrace();
                   }
                   set.clear();
               }
				
				set.add(line);
			}

			//Write the remaining lines into a last temporary file
			try {
				BufferedWriter bw = null;
				tmp_nb ++;
				bw = new BufferedWriter(new FileWriter(name.concat(".tmp.").concat(tmp_nb.toString())));

				for(String s: set) {
					bw.write(s.concat("\n"));
				}

				bw.flush();
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (fr_input != null) {
					fr_input.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
			
		// Only non-empty temporary files get a Pointer; an empty input leaves no pointers, the
		// merge loop is skipped and the rewritten file is empty.
		HashMap<Integer,Pointer> map = new HashMap<Integer,Pointer>();

		for(Integer i = 1; i <= tmp_nb ; ++i)
		{
			File file = new File(name.concat(".tmp.").concat(i.toString()));

		       if (file.length() > 0) {
		    	   map.put(i, (new Pointer(name.concat(".tmp.").concat(i.toString()))));
		       }
		}
			
			//Delete file
		try
		{
			// The input has already been read and closed at this point, so deleting it before the
			// append-mode writer reopens the path makes the output start empty.
			Files.deleteIfExists(Paths.get(name));
		}
		catch(NoSuchFileException e)
		{
			System.out.println("No such file/directory exists");
		}
		catch(DirectoryNotEmptyException e)
		{
			System.out.println("Directory is not empty.");
		}
		catch(IOException e)
		{
			System.out.println("Invalid permissions.");
		}

		File file = new File(name);
		
		FileWriter fr = new FileWriter(file, true);
	    BufferedWriter bw = new BufferedWriter(fr);
	    ArrayList<String> lines = new ArrayList<String>();
	    
		Integer i = 0;
		
		// Each round finds the smallest current string (getLastString) among pointers not yet
		// empty under the same comparator, collecting every pointer that ties with it. That string
		// is written once and every tied pointer is advanced, so duplicates across chunks are also
		// merged into one line.
		while(!areAllEmpty(map))
		{
			boolean is_first = true;
			String toCompare = "";
			HashSet<Integer> keySet = new HashSet<Integer>(); //Keys of the pointers holding the smallest string
			for (Integer key : map.keySet())
			{
				try {
					Pointer p = map.get(key);
					
				//If a pointer is "out", it will not affect the equality test
					if(!p.isEmpty()) {
						 if (is_first)
						 {
							 	is_first = false;
							 	toCompare = p.getLastString();
								keySet.add(key);
						 }
						 else if(comp.compare(toCompare,p.getLastString())==0) {
								keySet.add(key);
						 }
						 else if(comp.compare(toCompare,p.getLastString())>0) {
								keySet.clear();
								keySet.add(key);
								toCompare = p.getLastString();
							}
					}
				}catch(NullPointerException e) {
					e.printStackTrace();
					System.out.println("String index: Error with this line");
					System.out.println("File with error: " + name.concat(".").concat(type));
				}
			}
			is_first = true;
			for (Integer key : keySet)
			{
				Pointer temp_pointer = map.get(key);
				if (is_first){
					is_first = false;
					lines.add(temp_pointer.getLastString().concat("\n"));
					i = i+1;
				}
				temp_pointer.advance();
				map.put(key, temp_pointer);
				
				
				
				// Buffered output is written every 10,000,000 lines so the merged result never has
				// to sit fully in memory.
				if(i % 10000000 == 0) {
					saveArrayList(lines, bw);
					lines.clear();
				}

			}
		}
		saveArrayList(lines, bw);
		lines.clear();
		bw.flush();
		bw.close();

		// Pointers are closed before their temporary files are deleted below.
		for (Integer id : map.keySet()) {
			map.get(id).closeAll();
		}

		  for(Integer j = 1; j <= tmp_nb ; ++j)
		  {
			  //Delete file
			  try
			  {
			  	Files.deleteIfExists(Paths.get(name.concat(".tmp.").concat(j.toString())));
			  }
			  catch(NoSuchFileException e)
			  {
			   	System.out.println("No such file/directory exists");
			  }
			  catch(DirectoryNotEmptyException e)
			  {
			   	System.out.println("Directory is not empty.");
			  }
			  catch(IOException e)
			  {
				   System.out.println("Invalid permissions.");
			  }
		  }
	}
}
