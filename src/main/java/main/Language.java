package main;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/********************************************************************************/
/*                               Language Class.                                */
/*                                                                              */
/*   Functionality: Read and write the current language selected by the user.   */
/*                  Fetch words of the selected language from the record store. */
/********************************************************************************/

public class Language
{
    /**
     * Each constant is a record ID in "languageDict". Record n holds the nth entry of the
     * dictionary file, counted from 1 like RMS record IDs, so the order here must match the order
     * of lines in both files.
     */
    public static final int on                  = 1;
    public static final int off                 = 2;
    public static final int back                = 3;
    public static final int prayerTimes         = 4;
    public static final int qebladirection      = 5;
    public static final int settings            = 6;
    public static final int help                = 7;
    public static final int about               = 8;
    public static final int hijriDateCorrection = 9;
    public static final int calculationMethod   = 10;
    public static final int summerTime          = 11;
    //Method of calculation
    public static final int um_ul_qura_makkah    = 12;
    public static final int egyptian             = 13;
    public static final int karachian            = 14;
    public static final int northAmerican        = 15;
    public static final int worldIslamicleague   = 16;
    public static final int shafii               = 17;
    public static final int hanafi               = 18;   
    //Prayers constants
    public static final int  fajr                   = 19;
    public static final int  shorouq                 = 20;
    public static final int dohr                    = 21;
    public static final int asr                     = 22;
    public static final int maghrib                 = 23;
    public static final int Ishaa                   = 24;
    public static final int saturday                = 25;
    public static final int sunday                  = 26;
    public static final int monday                  = 27;
    public static final int tuesday                 = 28;
    public static final int wednesday               = 29;
    public static final int thursday                = 30;
    public static final int friday                  = 31;
    public static final int select                  = 32;
    public static final int confirmation            = 33;
    public static final int you_select              = 34;
    public static final int Clear                   = 35;
    public static final int until                   = 36;
    public static final int AsrMethod               = 37;
    public static final int error                   = 38;
    public static final int areUSure                =39;
    public static final int yes                     =40;
    public static final int no                      =41;
    public static final int Alram_Advancing         =42; 
    public static final int Iqama_Settings          =43;
    public static final int Cancel                  = 44;
    public static final int DefaultAlarm            = 45;
    public static final int DefaultAzan             = 46; 
    public static final int FullAzan                = 47;
    public static final int ShortAzan               = 48;
    public static final int CustomAzan              = 49;
    public static final int  openGallary               =50; 
    public static final int downloadAzan            =51;
    public static final int prayerSettings      =52;
    public static final int prayersAlarms       =53;
    public static final int locationSettings    =54;
    public static final int search               =55;
    public static final int Exit                 =56;
    
    public static final int recieverNumber = 57;
    public static final int send               =58;
    public static final int accessPermission   =59; 
    public static final int NoMatchs           =60; 
    //Iqama times
    public static final int FajrIqamTime = 61;
    public static final int DohrIqamaTime = 62;
    public static final int AsrIqamaTime = 63;
    public static final int MaghribIqamaTime = 64;
    public static final int IshaIqamaTime = 65;
    
    //Time to pray Alert
     public static final int now_time_to_pray_fajr = 66;
    public static final int now_time_to_pray_dohr = 67;
    public static final int now_time_to_pray_asr = 68;
    public static final int now_time_to_pray_maghrib = 69;
    public static final int now_time_to_pray_isha = 70;  
    
    public static final int feedback = 71;
    public static final int support = 72;
    public static final int options = 73;
    public static final int remainingTime   = 74;
    public static final int hijriDate   = 75;
    
     public static final int InvalidNumber             =76;
     public static final int UpdateHijriDate          =77;
     public static final int pleaseWait                = 78;
      public static final int FileDownloadConfirmation  = 79;
      public static final int TellFrendSMS              = 80;
      
      //Daylight saving on/off
      public static final int DaylightSavingOn          = 81; 
      public static final int DaylightSavingOff         = 82;
      
      //Special string
     public static final int NONE                      = 83; 
     public static final int GettingStarted            = 84;
     public static final int MainMenu                  = 85;
     
     //Language Settings
      public static final int LanguageSettings                 = 86;
       public static final int Arabic                 = 87; 
          public static final int English                 = 88;
           public static final int CurrentLanguage                 = 89;
           
          
           //audio samples < 30kb
           
           public static final int sizeTooLarge               = 90;
           
           public static final int PTInfo=91;
            public static final int SentFromPT=92;
            public static final int TipsAndHints=93;
             public static final int NoEnoughMemory             = 94;
             
              
             public static final int  alerttime         = 95;
            
             public static final int  downloadAudio     = 96;
              public static final int  fileIsExist      = 97; 
              
              public static final int  allSalwat        = 98;
              
              public static final int textAndAudioOnOff     =99;
              public static final int  azanOnOff            =100;  
              
               public static final int  errorMsgInHadithOption     =101;
               public static final int  open     =102;
               
               
     

    
    private RecordStore langSelected,languageRS;
    /**
     * These values are what readLang, setLang and getText store and compare. MainList treats 0 as
     * English, and readLang returns 0 when it fails, so ENGLISHLANG must stay 0.
     */
    public static final int ENGLISHLANG = 0;
    public static final int ARABICLANG  = 2;
    
    /**
     * This is shared by every screen. It holds ENGLISHLANG until the constructor or setLang
     * changes it.
     */
    public static int language = ENGLISHLANG;

    /**
     * On the first run "langSelected" is empty, so the language is taken from the device locale
     * and saved. On later runs the saved value is used. In both cases the dictionary is then
     * reloaded from the resource file.
     */
    public Language ()
    {
       try {
            langSelected=RecordStore.openRecordStore("langSelected",true);

            if(langSelected.getNumRecords() == 0)
            {
                // setLang and readLang open the store again themselves, so it is closed here
                // first.
                langSelected.closeRecordStore();
                //then read the mobile default language  
                String lang=System.getProperty("microedition.locale");
                if(lang == null) // no locale: the default language below
                    lang = "";
              
                // The prefix test also matches locales with a region part, such as "ar-SA" or
                // "en_US". The equalsIgnoreCase test adds the upper-case forms.
                if(lang.equalsIgnoreCase("ar")||lang.startsWith("ar"))
                     setLang(ARABICLANG);
                else if(lang.equalsIgnoreCase("en")||lang.startsWith("en"))
                     setLang(ENGLISHLANG);
                else //set default language(english) 
                      setLang(language);
                  
            }
            else
            {
                langSelected.closeRecordStore();
                //then read the language which saved in record store
                language = readLang();
            }
            
            //read Lang dictionary
            updateRS(language); 
            
            
        } catch (RecordStoreFullException ex) {
            ex.printStackTrace();
        } catch (RecordStoreNotFoundException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
        }catch(NullPointerException ex){
            ex.printStackTrace();
        }
    }
    
    
    /* This function read the Language from the Record Store*/
    public int readLang ()
        {
            // If the record cannot be read, 0 (ENGLISHLANG) is returned.
            int lang = 0;
            try
            {
                langSelected = RecordStore.openRecordStore("langSelected",true);
                // Record 1 is the only record. It holds the 4-byte big-endian int written by
                // setLang.
                byte[] data = langSelected.getRecord(1);
                ByteArrayInputStream byteArrInStr = new ByteArrayInputStream(data);
                DataInputStream dataInStr = new DataInputStream(byteArrInStr);
                lang = dataInStr.readInt();
                langSelected.closeRecordStore();
                
            }
            catch (IOException ex)
            {
                ex.printStackTrace();
            }
            catch (RecordStoreFullException ex)
            {
                ex.printStackTrace();
            }
            catch (RecordStoreNotFoundException ex)
            {
                ex.printStackTrace();
            }
            catch (RecordStoreException ex)
            {
                ex.printStackTrace();
            }catch(NullPointerException e){
                
            }

            return lang;
        }

    public void setLang (int lang)
    {
 
         ByteArrayOutputStream byteArrOutStr = new ByteArrayOutputStream();
         DataOutputStream byteOutStr = new DataOutputStream(byteArrOutStr);
            
         try
         {
            langSelected = RecordStore.openRecordStore("langSelected",true);
            byteOutStr.writeInt(lang);
             byte[] data = byteArrOutStr.toByteArray();    
            // The first addRecord in an empty store gets ID 1. Later calls overwrite that same
            // record, so readLang always finds it at ID 1.
            if(langSelected.getNumRecords() == 0)
                 langSelected.addRecord(data, 0, data.length);
            else
                 langSelected.setRecord(1, data, 0, data.length);  
            // This is only reached after the record was written, so the static field never runs
            // ahead of the stored value.
            language = lang; 
            langSelected.closeRecordStore();
         }
         catch (RecordStoreNotOpenException ex)
         {
            ex.printStackTrace();
         }
         catch (RecordStoreFullException ex)
         {
            ex.printStackTrace();
         }
         catch (RecordStoreException ex)
         {
            ex.printStackTrace();
         }
         catch (IOException ex)
         {
            ex.printStackTrace();
         }
    }
    
    /* This function will read a line from the provided input stream*/
    public String readLine( InputStream dis )
    {
        String content = "";
        byte[] b = new byte[2];
        try
        {
            do
            {
                // The files are encoded in UCS 2, so each character is read as 2 bytes
                dis.read(b);    
                // Here we will need to switch the bytes to read bigendian the way Java does)
                byte temp = b[0];
                // The bytes are swapped so readChar, which is big-endian, sees the right order.
                // For example, the bytes 41 00 become 00 41, which is 'A'.
                b[0] = b[1];
                b[1] = temp;
                ByteArrayInputStream bais = new ByteArrayInputStream(b);
                // Create your new data input stream
                DataInputStream data = new DataInputStream( bais );
                
                // Now read the char you want from that stream
                char x = data.readChar();
                
                
                //If the read char is reset it position  
                data.reset();
                if ( x != 0x0D )        // if it's not a return
                {
                    content += x;       // add it
                }
                else if (x == 0x0D)     // if it's a new line,
                {
                    
                    // read the second character of the line break
                    dis.read(b);
                    temp = b[0];
                    b[0] = b[1];
                    b[1] = temp;
                    bais = new ByteArrayInputStream(b);
                    // Create your new data input stream
                    data = new DataInputStream( bais );
                    x = data.readChar();
                    if(x != 0x0A)
                    {
                       content+=x; 
                    }
                    else if(x==0x0A)
                    {
                        return content;
                    }
                }
                
                
                
            }while(dis.available() > 0);    // loop till no more data available
        }
        catch ( IOException ex ) 
        {    
            ex.printStackTrace(); 
        }
        return content;                     // return what you've got
    }
    
    // This function to update RecordStore with the new language word dictionary
    public void updateRS(int language)
    {
         // Resource file to be read into the RMS
        try
        {
            String filename ="";
            switch (language) 
            {
                case Language.ENGLISHLANG:
                    // Neither name ends in ".txt", so for both languages the readUTF branch below
                    // is the one taken.
                    filename = "/english";
                    break;
                case Language.ARABICLANG:
                    filename = "/arabic";
                    break;               
            }
            
            
            //Open an InputStream to read from the filename file which could be in text format or UTF format
            InputStream in = this.getClass().getResourceAsStream(filename);
            // If the resource is missing, English is saved as the language and the English file is
            // read instead. filename still holds the requested name.
            if(in == null)
            {
                // If the file doesn't exist set the language to English
                this.setLang(Language.ENGLISHLANG);
                //and open the English file
                in = this.getClass().getResourceAsStream("/english");
            }
            DataInputStream dis = new DataInputStream(in);
            //Open the RecordStore called "languageDict"
            // Then update all the records of the RecordStore with new info from the new File

            languageRS = RecordStore.openRecordStore("languageDict", true);

            //If it's the first time run our system
            if(languageRS.getNumRecords()==0)
            {
                try
                {
                    //read the information from the InputStream and store it into the RecordStore
                    int i=1;
                    String line="";
                    // In this branch the first two-byte character of the file is skipped before
                    // lines are read with readLine.
                    if(filename.endsWith(".txt"))   // If its text option go ahead otherwise it's UTF file than read it as UTF
                    {
                        dis = new DataInputStream(in);
                        byte[] b = new byte[2];

                        //Getting the first char from the file to skip it
                        in.read(b);
                        ByteArrayInputStream bais = new ByteArrayInputStream( b );
                        // Create your new data input stream
                        DataInputStream data = new DataInputStream( bais );

                        // Now read the char you want from that stream
                        char x = data.readChar();

                        //If the read char is reset it position  
                        data.reset();
                        line = readLine(in);
                    }
                    else
                    {
                        // Each entry in the file is in writeUTF format, which is a 2-byte length
                        // followed by modified UTF-8.
                        line = dis.readUTF();
                    }

                    //The character "eof" means that we reached the end of the file
                    while(!line.equalsIgnoreCase("eof"))
                    {
                        fillRecordStore(line);
                        if(filename.endsWith(".txt"))
                        {
                            line = readLine(in);
                        }
                        else
                        {
                            line = dis.readUTF();
                        }
                        ++i;
                    } //end of while
                    in.close();
                }

                catch (IOException ex){ ex.printStackTrace(); }

                /**    Closing the opened RecordStores   **/
                try
                {
                    languageRS.closeRecordStore();
                }
                catch (RecordStoreNotOpenException ex){ ex.printStackTrace(); }
                catch (RecordStoreException ex){ ex.printStackTrace(); }
            }
            
            
            //If not the first time
           else
            {
                try
                {
                    //read the information from the InputStream and store it into the RecordStore
                    int i=1;
                    String line="";
                    if(filename.endsWith(".txt"))   // If its text option go ahead otherwise it's UTF file than read it as UTF
                    {
                        dis = new DataInputStream(in);
                        byte[] b = new byte[2];

                        //Getting the first char from the file to skip it
                        in.read(b);
                        ByteArrayInputStream bais = new ByteArrayInputStream( b );
                        // Create your new data input stream
                        DataInputStream data = new DataInputStream( bais );

                        // Now read the char you want from that stream
                        char x = data.readChar();

                        //If the read char is reset it position  
                        data.reset();
                        line = readLine(in);
                    }
                    else
                    {
                        line = dis.readUTF();
                    }

                    //The character "eof" means that we reached the end of the file
                    while(!line.equalsIgnoreCase("eof"))
                    {
                        // This overwrites record i, which must already exist from an earlier
                        // first-run load.
                        fillRecordStore(line,i);
                        if(filename.endsWith(".txt"))
                        {
                            line = readLine(in);
                        }
                        else
                        {
                            line = dis.readUTF();
                        }
                        ++i;
                    } //end of while
                    in.close();
                }

                catch (IOException ex){ ex.printStackTrace(); }

                /**    Closing the opened RecordStores   **/
                try
                {
                    languageRS.closeRecordStore();
                }
                catch (RecordStoreNotOpenException ex){ ex.printStackTrace(); }
                catch (RecordStoreException ex){ ex.printStackTrace(); }
            } // end of else
        }  //end of try opening language dictionary
        catch(RecordStoreException e)
        {
            e.printStackTrace();
        }       
    } // end of method
    
    
    /* This function store the read line from the text file into the constructed/existed RecordStore*/
    public void fillRecordStore (String line, int recordNo)
    {
        ByteArrayOutputStream byteArrOutStr = new ByteArrayOutputStream();
        DataOutputStream byteOutStr = new DataOutputStream(byteArrOutStr);
        
        
        // Storing data into RMS
        try
        {
            // Line to be stored into the RMS as UTF
            byteOutStr.writeUTF(line);
            byte[] data = byteArrOutStr.toByteArray();
            // Storing data into RMS according the specific recordNo
            languageRS.setRecord(recordNo, data, 0, data.length);
        }
        catch (RecordStoreNotOpenException ex)
        {
            ex.printStackTrace();
        }
        catch (RecordStoreFullException ex)
        {
            ex.printStackTrace();
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
    
    
     /* This function store the read line from the text file into a NEW constructed RecordStore*/
    public void fillRecordStore (String line)
    {
        ByteArrayOutputStream byteArrOutStr = new ByteArrayOutputStream();
        DataOutputStream byteOutStr = new DataOutputStream(byteArrOutStr);
                
                // Storing data into RMS sequentially
        try
        {
            // Line to be stored into the RMS as UTF
            byteOutStr.writeUTF(line);
            byte[] data = byteArrOutStr.toByteArray();
            // Storing data into RMS sequentially
            languageRS.addRecord(data, 0, data.length);
        }
        catch (RecordStoreNotOpenException ex)
        {
            ex.printStackTrace();
        }
        catch (RecordStoreFullException ex)
        {
            ex.printStackTrace();
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
    
    /* This function read the corresponding line from the RecordStore*/
    public String getText (int wordIndex)
    {
         String word ="";
        try
        {
            languageRS = RecordStore.openRecordStore("languageDict", true);
            byte[] data = languageRS.getRecord(wordIndex);
            ByteArrayInputStream byteArrInStr = new ByteArrayInputStream(data);
            DataInputStream dataInStr = new DataInputStream(byteArrInStr);
            word = dataInStr.readUTF();
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        catch (RecordStoreFullException ex)
        {
            ex.printStackTrace();
        }
        catch (RecordStoreNotFoundException ex)
        {
            ex.printStackTrace();
        }
        catch (RecordStoreException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // closed on every path, so a missing record leaves no open count behind
            try
            {
                languageRS.closeRecordStore();
            }
            catch (RecordStoreException ex){ ex.printStackTrace(); }
        }

        return word;
    }
    
}//end of class
