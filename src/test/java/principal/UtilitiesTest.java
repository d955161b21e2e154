/*
 * Tests the external merge sort on .data and .dic files. Lines must end up ordered by their
 * leading number compared as an integer, with exact duplicate lines removed, and the result is
 * written back to the input path.
 */
package principal;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The file is sorted in place under its own name, and afterwards the temporary root must hold
	 * only that file, so no intermediate file may be left behind.
	 */
	List<String> sort(List<String> lines, Integer max, String type) throws IOException {
		File file = new File(tmp.getRoot(), "1." + type);
		Files.write(file.toPath(), lines);
		Utilities.external_merge_sort(new BufferedReader(new FileReader(file)), null, file.getPath(), max, type);
		assertEquals(1, tmp.getRoot().list().length);
		return Files.readAllLines(file.toPath());
	}

	@Test
	public void external_merge_sort_orders_data_lines_by_first_number_and_drops_duplicates() throws IOException {
		// three lines a temporary file: the merge joins three of them
		List<String> lines = List.of("10 0 1 3 4 0", "2 0 1 5 4 0", "10 0 2 30 5 0", "2 0 1 5 4 0", "1 6 3 2 6 2",
				"10 0 1 3 4 0", "3 0 1 7 4 0");
		// Key 10 sorts after 3 as a number, not as text, and the two distinct lines with key 10
		// both stay.
		assertEquals(List.of("1 6 3 2 6 2", "2 0 1 5 4 0", "3 0 1 7 4 0", "10 0 2 30 5 0", "10 0 1 3 4 0"),
				sort(lines, 2, "data"));
	}

	@Test
	public void external_merge_sort_orders_dic_lines_by_first_number_and_drops_duplicates() throws IOException {
		List<String> lines = List.of("12\tBob\t4\t0", "3\t<http://ex.org/c>\t6\t3", "12\tBob\t4\t0", "3\t<http://ex.org/c>\t6\t3");
		// Tab-separated dictionary lines follow the same rule: 12 comes after 3, and each repeated
		// line is kept once.
		assertEquals(List.of("3\t<http://ex.org/c>\t6\t3", "12\tBob\t4\t0"), sort(lines, 10, "dic"));
	}
}
