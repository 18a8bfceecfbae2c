/*
 * Interrupts the threads, or with -g the thread groups, that PercThread's glob lookup finds for
 * the given names or ids. The constructor parses the options and keeps the remaining arguments as
 * ids. main builds the object and calls run, turning argument errors into a message plus the usage
 * text.
 */
package COM.velvivia.Shell;

import COM.velvivia.pvm.PercThread;

import java.io.PrintStream;

public class interrupt{
	public final static String synopsis="Interrupt active threads";
	private String ids[];
	private boolean matchGroups;

	private interrupt(String argv[]){
		int i=0;

		// Options are read only while arguments start with a dash; the first other argument and
		// all arguments after it become ids.
		for(;i<argv.length && argv[i].startsWith("-");i++){
			if (argv[i].equals("-g")){
				matchGroups=true;
			}else throw new IllegalArgumentException("unknown option "+argv[i]);
		}

		if (argv.length==0)
			throw new IllegalArgumentException("Must provide as least one thread "+
							   "name or id");

		ids=new String[argv.length-i];

		System.arraycopy(argv,i,ids,0,argv.length-i);
	}

    /**
     * The argument array is ignored; the help command calls this with the words that follow
     * interrupt.
     */
    public static void help(String argv[]){ help(System.out) ; }
	public static void main(String argv[]){
		try{
			// Run synchronously regardless
			new interrupt(argv).run();
		}catch(IllegalArgumentException e){
			System.err.println(Shell.errorMessage(e));
			help(System.err);
		}
	}

	public void run(){
		if (matchGroups){
			ThreadGroup groups[]=PercThread.globThreadGroups(ids,true);

			if (groups==null || groups.length==0){
				System.err.println("No matching thread groups found");
				return;
			}

			for(int i=0;i<groups.length;i++){
				// Each interrupt is tried separately, so a failure on one target is reported and
				// the remaining targets are still interrupted; ThreadDeath is rethrown.
				try{
					groups[i].interrupt();
				}catch(ThreadDeath e){
					throw e;
			    	}catch(Error e){
					System.err.println("ThreadGroup "+groups[i].getName()+": "+e);
				}catch(RuntimeException e){
					System.err.println("ThreadGroup "+groups[i].getName()+": "+e);
				}
			}
		}else{
			Thread threads[]=PercThread.globThreads(ids,true);

			if (threads==null || threads.length==0){
				System.err.println("No matching threads found");
				return;
			}

			for(int i=0;i<threads.length;i++){
				try{
					threads[i].interrupt();
				}catch(ThreadDeath e){
					throw e;
				}catch(Error e){
					System.err.println("Thread "+threads[i].getName()+": "+e);
				}catch(RuntimeException e){
					System.err.println("Thread "+threads[i].getName()+": "+e);
				}
			}
		}
	}

	private static void help(PrintStream out){
		out.println("syntax:");
		out.println("interrupt [-g] name/id ...");
		out.println();
	}
}
