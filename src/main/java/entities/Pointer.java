package entities;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

//cursor over one sorted text file, standing on one line at a time
public class Pointer {
	BufferedReader br;
	String last_string;	// the line it stands on, null once the file is passed
	
	public Pointer(String file) throws IOException
	{
		this.br = new BufferedReader(new FileReader(file));
		this.last_string = br.readLine();
	}
	
	public String getLastString() {
		return last_string;
	}
	
	//move to the next line of the file
	public void advance() throws IOException
	{
		last_string = br.readLine();
	}
	
	//check if the pointer has passed the last line of its file
	public boolean isEmpty()
	{
		return last_string == null;
	}
	
	public void closeAll() throws IOException
	{
		br.close();
	}
}
