/*
 * Downloads a fixed set of 42 audio files over HTTP onto the memory card after a yes/no
 * confirmation. downloadConfirmation shows the prompt with this object as listener, and a yes in
 * commandAction starts a worker thread. That thread shows a cancelable wait alert, drops from
 * items the names already stored on the card, then calls downloadFile for each remaining name in
 * turn and ends with a success alert. downloadFile repeats the ranged getFile until the file is
 * complete or fails. The worker thread and the cancel listener share conn, canceled and
 * downloadThread, and PrayerMidlet.pressLock decides whether commandAction acts on a key press.
 */
package Download;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;

import main.Language;
import main.PrayerMidlet;
import main.StaticObjects;

public class DownloadHadithAudio implements CommandListener{
	
	/**
	 * yes and no are created in downloadConfirmation and matched by identity in commandAction;
	 * cancel is created in displayWaitAlert.
	 */
	private Command yes, no, cancel;
	private Displayable backscreen;
    /**
     * The connection getFile currently has open, shared with the cancel listener so a cancel can
     * close it; getFile sets it back to null when each request ends.
     */
    HttpConnection conn = null;
    private  Thread downloadThread = null;
    /**
     * Sent as the model parameter of every download link.
     */
    public String platform = System.getProperty("microedition.platform");
    /**
     * Path of the file being written, relative to the memory card root.
     */
    String fileNameInMemory;
    
   
    /**
     * Total length reported by the first response for the current file; -1 means not yet read, and
     * getLength can also give -1 when the length is unknown.
     */
    private long fileSize;
    /**
     * Largest number of bytes asked for in one read.
     */
    private static final int MAX_BUFFER_SIZE = 1024;
    /**
     * Base names of files still to fetch; readAvailableAhadith removes the ones already on the
     * card, so its size drives the download loop.
     */
    Vector items ;
    private final String app_id = "2";
    /**
     * Set by the cancel command and reset by displayWaitAlert; checked before each file and before
     * the length is read.
     */
    private boolean  canceled = false;
	
	/**
	 * Builds the names 5_1_1_1 through 5_1_42_1, with only the third field varying; for i = 7 the
	 * name is 5_1_7_1.
	 */
	public DownloadHadithAudio(Displayable backscreen){   
		
		this.backscreen = backscreen;
		items = new Vector();
		for(int i = 1; i <= 42; i++){
			String fileName = "5" + "_" + 1 + "_" + i + "_" + 1;
			items.addElement(fileName);
		}		
		 
	}
	
	
	private ByteArrayOutputStream getFile(final String URL) {
    	
        ByteArrayOutputStream baos = null;
        DataOutputStream dos = null;
        InputStream is = null;

        try {
            /** open HTTP Connection */
        	 conn = (HttpConnection) Connector.open(URL, Connector.READ);
            
            /** prepare for reading input stream */
            is = conn.openInputStream();

            baos = new ByteArrayOutputStream();
            dos = new DataOutputStream(baos);

 
            int nextByte = is.read();
            while (nextByte != -1) {

                /** write byte to output stream */
                dos.write(nextByte);

                nextByte = is.read();
            }

            baos.toByteArray();
        } catch (SecurityException se) {    
        	try {
    			PrayerMidlet.instance.display.setCurrent(backscreen);
    			PrayerMidlet.pressLock = false;
    			Thread.sleep(100);
    			PrayerMidlet.instance.showErrorAlert(backscreen);
    			baos = null; 

    		} catch (InterruptedException e) {
    			baos = null;
    		}
        } catch (Exception ex) {
        	try {
    			PrayerMidlet.instance.display.setCurrent(backscreen);
    			PrayerMidlet.pressLock = false;
    			Thread.sleep(100);
    			PrayerMidlet.instance.showErrorAlert(backscreen);
    			baos = null; 

    		} catch (InterruptedException e) {
    			baos = null;
    		}
        } finally {
        	
            try {
                if (conn != null)
                {
                    conn.close();
                    conn = null;
                }
            } catch (IOException ex) {		            }
           try {
                if (is != null)
                {
                    is.close();
                    is = null;
                }
            } catch (IOException ex) {		            }
            try {
                if (dos != null) {
                    dos.close();
                    dos = null;
                }
            } catch (IOException ex) {
            }		            
           System.gc();  
        }
        return baos;
    }
	
	/**
	 * Opens filePath under the memory card root, creating the file if missing, and fills it
	 * through getFile. Returns true only when the loop ends with -2 (complete); getFile never
	 * returns 0, so the loop ends on -1 or -2. Returns false when write access is denied, on
	 * cancel, on error, or on failure, and a false result makes the worker stop the whole batch.
	 */
	public boolean downloadFile(final String URL, String filePath) {
        String fileName= "";
        FileConnection fconn = null;
        DataOutputStream dos = null;
        long downloaded = 0;
        boolean returnValue = false;
       
        try {		        	        	
        		if(!PrayerMidlet.instance.isDeniedWriteAccess()){		        		
		            fileName = System.getProperty("fileconn.dir.memorycard") + filePath;
		            fconn = (FileConnection) Connector.open(fileName);		            		            		           		            
		            if (!fconn.exists()){
		                fconn.create();
		            } else {		   
		            	returnValue = false;
		            }		            
		            dos = fconn.openDataOutputStream();	
		            // Reset for each file so the first getFile call reads this file's length
		            // rather than the previous one's.
		            fileSize = -1;
		           
		            // A cancel that came while the file was being opened returns before any
		            // request is made.
		            if(canceled){
		            	return false;
		            }
		           	              	           	
					// A positive result is the byte offset to resume from, so the loop repeats
					// while the body arrives short.
					for (downloaded = getFile(dos, URL, downloaded); downloaded > 0; downloaded = getFile(dos, URL, downloaded))
					    ;
					// On failure the partial file is deleted, the back screen is shown, and an
					// error alert follows.
					if (downloaded == -1) {
						fconn.delete();			                   
			            PrayerMidlet.instance.display.setCurrent(backscreen);
			 			PrayerMidlet.pressLock = false;
			 			Thread.sleep(100);			 			
						PrayerMidlet.instance.showErrorAlert();
						returnValue = false;
		 			} else {
			             returnValue = true;
		 			}

        	}else{        		
        		try {
					PrayerMidlet.instance.display.setCurrent(backscreen);
					PrayerMidlet.pressLock = false;
					Thread.sleep(100);
	       			PrayerMidlet.instance.showErrorAlert(backscreen);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
        		
        	}
		} catch (InterruptedException e) {
			return false;
		} catch (IOException e) {
			// Raised when opening, creating or writing the file fails.
			PrayerMidlet.instance.showErrorAlert(backscreen);
			return false;
		} catch (SecurityException se) {
			try {
    			PrayerMidlet.instance.display.setCurrent(backscreen);
    			PrayerMidlet.pressLock = false;
    			Thread.sleep(100);
    			PrayerMidlet.instance.showErrorAlert(backscreen);	    			

    		} catch (InterruptedException e) {
    		}
			return false;
		} finally {
        	
            // Runs on every exit path, including the early return on cancel, so the stream and
            // file connection are always closed.
            try {
                if (dos != null) {
                    dos.close();
                    dos = null;
                }
            } catch (IOException ex) {
            }
            
            if (fconn != null) {
                try {
                    fconn.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
                
        }
        
        return returnValue;
    }
	
	/**
	 * Called by the worker thread before any request; shows an alert with a running gauge that
	 * stays until another screen replaces it. Clearing canceled here lets a new batch start after
	 * an earlier cancel.
	 */
	private void displayWaitAlert(){
    	canceled = false;
    	Alert iAlert = new Alert(null);
        Gauge iGauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
        
        iGauge.setLayout(Gauge.LAYOUT_DEFAULT);
        iAlert.setString(StaticObjects.language.getText(Language.pleaseWait));
        iAlert.setIndicator(iGauge);                                    
        iAlert.setTimeout(Alert.FOREVER);
        cancel = new Command(StaticObjects.language.getText(Language.Cancel), Command.CANCEL, 1);
        iAlert.addCommand(cancel);
        iAlert.setCommandListener(new CommandListener() {

			public void commandAction(Command command, Displayable displayable) {
				// Closing the open connection makes a blocking read in getFile throw an
				// IOException, so that request returns -1; the interrupt makes a sleep in the
				// worker throw. pressLock is set to true so the next confirmation key press is
				// handled again.
				if(command == cancel || command.getCommandType() == Command.CANCEL){
					canceled = true;
					// Read once and left for getFile to clear, which may be using it right now.
					HttpConnection open = conn;
					if(open != null){
						 try {
								open.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
					}
					
					if (downloadThread != null) {

						downloadThread.interrupt();
						 downloadThread = null;	
	                 
					}	
						PrayerMidlet.instance.display.setCurrent(backscreen);
						PrayerMidlet.pressLock = true;
				}
				
			}
        	
        });
        PrayerMidlet.instance.display.setCurrent(iAlert);
    }
	
	/**
	 * Shows current first, then a two-second confirmation alert that falls back to backScreen when
	 * it times out; the text is picked by whether Language.language equals ARABICLANG.
	 */
	public void showSuccess(Displayable backScreen, Displayable current){
    	try{
    		PrayerMidlet.instance.display.setCurrent(current);
    		PrayerMidlet.pressLock = false;
			Thread.sleep(100);
    	}catch(InterruptedException en){
    		en.printStackTrace();
    	}
    		Alert a = new Alert(StaticObjects.language.getText(Language.confirmation), "", null, AlertType.CONFIRMATION );
    		a.setString( (Language.language == Language.ARABICLANG) ? "\u062a\u0645 \u0627\u0644\u062a\u0646\u0632\u064a\u0644 \u0628\u0646\u062c\u0627\u062d" : "Download Success");
    		a.setTimeout(2000);					
    		PrayerMidlet.pressLock = false;
			PrayerMidlet.instance.display.setCurrent(a, backScreen);			
    }
    
	/**
	 * Makes sure PrayerTimesData/ and then PrayerTimesData/Ahadith/ exist, creating the parent
	 * before the child, then removes from items every name already stored there. Errors are
	 * reported by alert and leave items as it was before the failing step.
	 */
	private void readAvailableAhadith(){
		FileConnection fc = null;
		Enumeration e = null;
		
		try {	
			if(!PrayerMidlet.instance.isDeniedWriteAccess()){		        										           
	            fc = (FileConnection)Connector.open(System.getProperty("fileconn.dir.memorycard") + "PrayerTimesData/");			           
	            if (!fc.exists()) {
	            	fc.mkdir();
	            }
	            fc.close();
	            
	            fc = (FileConnection)Connector.open(System.getProperty("fileconn.dir.memorycard") + "PrayerTimesData/Ahadith/");			           
	            if (!fc.exists()) {
	            	fc.mkdir();
	            }
	            fc.close();
	            
	            fc = (FileConnection)Connector.open(System.getProperty("fileconn.dir.memorycard") + "PrayerTimesData/Ahadith/");		
				if(fc.exists()){
					// drop the items that are already stored on the card
					e = fc.list();
					while(e.hasMoreElements()){
						// Each entry is lowercased and cut at its first dot, so 5_1_3_1.mp3
						// becomes 5_1_3_1 and matches the item of that name.
						String entryName = e.nextElement() + "";
						entryName = entryName.toLowerCase();
						entryName = entryName.substring(0, entryName.indexOf("."));
						if(items.contains(entryName + "")){
							items.removeElement(entryName + "");
							
						}																				
					}
				}else{
					fc.mkdir();
				}
			}else{
				try {
					PrayerMidlet.instance.display.setCurrent(backscreen);
					PrayerMidlet.pressLock = false;
					Thread.sleep(100);
	       			PrayerMidlet.instance.showErrorAlert(backscreen);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}
		
		}catch ( SecurityException se) {
			try {
    			PrayerMidlet.instance.display.setCurrent(backscreen);
    			PrayerMidlet.pressLock = false;
    			Thread.sleep(100);
    			PrayerMidlet.instance.showErrorAlert(backscreen);	    			

    		} catch (InterruptedException ex) {
    		}
		}catch (IOException exc) {
			PrayerMidlet.instance.showErrorAlert();
		} finally {
        	
            if (fc != null) {
                try {
                	fc.close();                
                } catch (IOException exc) {
                    exc.printStackTrace();
                } 
            }
                
        }
	}
	
	
	/**
	 * Acts only while pressLock is true and clears it at once, so repeated presses are ignored
	 * until another step sets it again. yes starts the download thread; no returns to the back
	 * screen and re-enables key handling.
	 */
	public void commandAction(Command command, Displayable arg1) {
		
		if (!PrayerMidlet.pressLock) {
            return;
        }
  
		PrayerMidlet.pressLock = false;

   	 if (command == yes) {
	   		 
	   		PrayerMidlet.instance.display.setCurrent(backscreen);
	   		  	
		    // The worker runs the whole batch off the event thread, so the wait alert and the
		    // cancel command stay responsive while the network reads block.
		    downloadThread = new Thread( new Runnable() {
		           Enumeration enumeration;
		          
		           private String fileName;
		  
		           public void run() {		        	              
		        	   displayWaitAlert();
		        	   try {
							// InterruptedException from this sleep, for example when cancel
							// interrupts the thread, skips the batch entirely.
							Thread.sleep(300);
							if(items != null){
								
								readAvailableAhadith();
								
								// Every file is already on the card, so an error alert explains
								// this and nothing is fetched.
								if(items.size() == 0){
									Alert a = new Alert(StaticObjects.language.getText(Language.error), StaticObjects.language.getText(Language.fileIsExist), null, AlertType.ERROR );
						    		a.setTimeout(2000);											
									PrayerMidlet.instance.display.setCurrent(a, backscreen);
									return;
								}
				      			
								String downloadLink;
								for(int i = 0; i < items.size(); i++){	        		        		        	
									// The link carries the language, app id, platform and the item
									// name, and the saved file is that name with .mp3 added.
									downloadLink = "http://www.audio-backend.example/backend/RPKG10/ptaudio.php?lang=" + Language.language + "&pid=" + app_id + "&resid=1&platid=1&manid=3" + "&model=" + platform + "&v=2.00&shop=1&filename=" + items.elementAt(i).toString();
									
									fileNameInMemory = "PrayerTimesData/Ahadith/" + items.elementAt(i).toString() + ".mp3";
							   
							   
									// A cancel that comes between two files shows an error alert
									// and skips the rest; a false result from downloadFile stops
									// the batch without another alert here.
									if(!canceled){        		        			        	
		        		        		if(!downloadFile(downloadLink, fileNameInMemory)){
		        		        			return;
		        		        		}
									}else{
										PrayerMidlet.instance.showErrorAlert();
			            				return;
									}				        		
								}		        
								// Reached only after every remaining file returned true.
								showSuccess(backscreen, backscreen);
								
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch(SecurityException e){
			        		try {
			    				PrayerMidlet.instance.display.setCurrent(backscreen);
			    				PrayerMidlet.pressLock = false;
			    				Thread.sleep(100);
				    			PrayerMidlet.instance.showErrorAlert();
			    			} catch (InterruptedException ie) {
			    				e.printStackTrace();
			    			}   			        		
			        	}
			                            
		           }
		     }
		    );
		    downloadThread.start();  
    	 
    	 } else if (command == no) {
     			PrayerMidlet.instance.display.setCurrent(backscreen);
    		  
    		 PrayerMidlet.pressLock = true;    		
    	 }

	}
	
private String[] Parse(String slashDomainUri){    	
    	
    	System.out.println("Parse=" + slashDomainUri);
    	int urlStart, urlEnd, nextEntry;
    	
		String [] rets = null;
		Vector itemsV = new Vector();	
		
		slashDomainUri = slashDomainUri.substring(slashDomainUri.indexOf("<QuranText>")).trim();
		if (!slashDomainUri.startsWith("<QuranText>") || !slashDomainUri.endsWith("</QuranText>"))
		{
			return null;
		}		    	
    	
    	String url = "";
    	while(slashDomainUri.indexOf("<URL>") != -1){    		    	
    		urlStart = slashDomainUri.indexOf("<URL>") + "<URL>".length();
    		urlEnd = slashDomainUri.indexOf("</URL>");
    		nextEntry = slashDomainUri.indexOf("</URL>") + "</URL>".length();
    			
    		url =  slashDomainUri.substring(urlStart, urlEnd);
    			
    		slashDomainUri = slashDomainUri.substring(nextEntry);

    		itemsV.addElement(url);     		
    	}
    	
		rets = new String[itemsV.size()];   
		              
		for (int i = 0; i < rets.length; i++) {
			rets[i] = itemsV.elementAt(i).toString().trim();
		}

		itemsV = null;
		slashDomainUri = null;
		System.gc();	 
    		
    	return rets;		    		
    }
	
	/**
	 * Shows the yes/no prompt with this object as listener and sets pressLock to true so
	 * commandAction will act. The prompt is shown only when the current screen is not already an
	 * Alert, so another alert is never replaced.
	 */
	public void downloadConfirmation() {
		Alert a = new Alert(StaticObjects.language.getText(Language.confirmation), (Language.language == Language.ARABICLANG) ? "\u0627\u0644\u0645\u0644\u0641\u0627\u062a \u063a\u064a\u0631 \u0645\u0648\u062c\u0648\u062f , \n \u0647\u0644 \u062a\u0631\u064a\u062f \u062a\u0646\u0632\u064a\u0644\u0647\u0627" : "The files are not exist, \n Download it?", null, AlertType.CONFIRMATION );

		a.setTimeout(Alert.FOREVER);		
		yes  = new Command(StaticObjects.language.getText(Language.yes), Command.OK, 1);
		no  = new Command(StaticObjects.language.getText(Language.no), Command.CANCEL, 1);
		a.addCommand(yes);
		a.addCommand(no);
		a.setCommandListener(this);						
		PrayerMidlet.pressLock = true;
		
		if(!(PrayerMidlet.instance.display.getCurrent() instanceof Alert)){
			PrayerMidlet.instance.display.setCurrent(a);		
		}
	}
	
	   /**
	    * Appends one HTTP response to dos, starting at byte offset downloaded. Returns the new
	    * offset if the body ended short, -2 when the file is complete, or -1 on error, non-2xx
	    * status, cancel or a short body that brought no byte.
	    */
	   private long getFile(DataOutputStream dos, final String URL, long downloaded) {
	        
	        InputStream is = null;
	        long from = downloaded;

	        try {
	            /** open HTTP Connection */
	            conn = (HttpConnection) Connector.open(URL);
	            // Asks for the body from the current offset; the first call sends bytes=0-, and a
	            // resume after 2048 bytes sends bytes=2048-.
	            conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
	            
	            // Any status outside 200 to 299 fails; a 206 divides to 2 and passes, while a 416
	            // gives 4 and returns -1.
	            if (conn.getResponseCode() / 100 != 2) {
	                return -1;
	            }
	            
	            // The length is taken only from the first response for a file, because a later
	            // partial answer reports only the remaining bytes and fileSize must stay the full
	            // total.
	            if (fileSize == -1) {
	            	
	            	if(!canceled){
	            		if(conn != null){
	            			fileSize = conn.getLength();
	            		}else{
	            			return -1;
	            		}
	            	}else{
	            		return -1;
	            	}
	                
	            }
	           
	            /** prepare for reading input stream */
	            is = conn.openInputStream();
	            // A 200 answer to a ranged request carries the whole file, so the bytes already
	            // stored are skipped.
	            if (downloaded > 0 && conn.getResponseCode() != HttpConnection.HTTP_PARTIAL) {
	            	// Discards one byte at a time until the stored offset is reached or the body
	            	// ends.
	            	for (long skip = downloaded; skip > 0 && is.read() != -1; skip--)
	            		;
	            }
	            
	            byte[] buffer;
	            while (true) {
	                // Each read asks for at most the bytes still missing. With fileSize 2500 and
	                // 2048 done, the buffer is 452 bytes. When nothing is missing the buffer is
	                // empty, and the check below ends the loop. An unknown length (-1) reads to the
	                // end of the body.
	                if (fileSize < 0 || fileSize - downloaded > MAX_BUFFER_SIZE) {
	                    buffer = new byte[MAX_BUFFER_SIZE];
	                } else {
	                    buffer = new byte[(int) (fileSize - downloaded)];
	                }

	                int read = is.read(buffer);
	                if (read == -1 || ( buffer != null && buffer.length == 0) ) {
	                    break;
	                }
	                dos.write(buffer, 0, read);
	                downloaded += read;
	            }


	            // A short body returns the offset so downloadFile can request the rest. One that
	            // brought no byte fails, as asking again from the same offset would never end.
	            if (downloaded < fileSize) {
	            	return downloaded > from ? downloaded : -1;
	            
	            } else {
	            	// Also reached when the length is unknown: with fileSize -1 the check above is
	            	// false, so any body read to its end counts as complete.
	            	return -2; 
	            }
	            
	        } catch (SecurityException se) {    
	        	try {
	    			PrayerMidlet.instance.display.setCurrent(backscreen);
	    			PrayerMidlet.pressLock = false;
	    			Thread.sleep(100);
	    			PrayerMidlet.instance.showErrorAlert(backscreen);
	    			return -1; 

	    		} catch (InterruptedException e) {
	    			return -1;
	    		}
	        } catch (IOException ex) {
	        	try {
	    			PrayerMidlet.instance.display.setCurrent(backscreen);
	    			PrayerMidlet.pressLock = false;
	    			Thread.sleep(100);
	    			PrayerMidlet.instance.showErrorAlert(backscreen);	    			
	    			return -1; 

	    		} catch (InterruptedException e) {
	    			return -1;
	    		}
	        } finally {
	            // Clearing the shared field after each request leaves the cancel listener nothing
	            // to close between requests.
	            try {
	                if (conn != null)
	                {
	                    conn.close();
	                    conn = null;
	                }
	            } catch (IOException ex) {		            }
	           try {
	                if (is != null)
	                {
	                    is.close();
	                    is = null;
	                }
	            } catch (IOException ex) {		            }
	           System.gc();  
	        }    
	    }	
	    
	  
}
