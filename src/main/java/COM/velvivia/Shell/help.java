/*
 * Prints help for one shell command, or, with no argument, a list of known commands with their
 * synopses and a summary of shell syntax. For a named command it reads the class's public static
 * synopsis field by reflection, then calls that class's own static help, preferring help(String[])
 * with the remaining arguments over help(). A missing class, field or method ends in a message on
 * standard error.
 */
package COM.velvivia.Shell;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final
class help extends ShellBuiltin
{

	public final static String synopsis="Display help for Shell commands";

	private static void selfHelp(){
		System.out.println("syntax:");
		System.out.println("help [ command [ args ] ]");
	}

	/**
	 * This fixed list drives the no-argument form; each name is loaded as a class in this package
	 * and must have a public static synopsis field, or its row reports an error.
	 */
	private static final String[] commands={
		"alias","atpriority","cat","classes","echo","exit","exitloader","gc",
		"getprop","heap","help","info","interrupt","ls","monitors",
		"newloader","period","pwd","resume","rm","set",
		"setpriority","setprop","Shell","showloaders","shutdown",
		"source","stop","suspend","timers","threads","unsetprop","version"
	};

	public static void work(Shell shell,String args[]){
		if (args.length>0){
			Class cl;
			try{
				cl=shell.findCommand(args[0]);

				System.out.println(cl.getField("synopsis").get(null));

				// The help command has no help method of its own, so it prints its syntax here.
				if (cl.getName().equals("COM.velvivia.Shell.help")){
					selfHelp();
					return;
				}else{
					// Prefer a static help(String[]) that receives the
					// remaining arguments; otherwise fall back to the
					// no-argument help() method.

					try{
						Method m=cl.getMethod("help",args.getClass());

						if (Modifier.isStatic(m.getModifiers())){
							// Wrap the String array in an Object array
							// so invoke() passes it as a single argument.
							String trickArgs[]=new String[args.length-1];

							// Drops the command name so that the command's help sees only the
							// arguments after it.
							System.arraycopy(args,1,trickArgs,0,args.length-1);
							m.invoke(null,new Object[]{trickArgs});
							return;
						}
					}catch(NoSuchMethodException e){
					}catch(SecurityException e){
					}catch(IllegalAccessException e){
					}catch(InvocationTargetException e){
					}
					// Reached when help(String[]) is missing, not static, inaccessible or throws;
					// if help() is also missing, the outer NoSuchMethodException leads to the
					// unavailable message.
					cl.getMethod("help").invoke(null);
					return;
				}
			}catch(ClassNotFoundException e){
				System.err.println(args[0]+" not found: "+e);
				return;
			}catch(LinkageError e){
				// Unlike a missing class, a linkage failure also falls through to the unavailable
				// message below.
				System.err.println(args[0]+" not found: "+e);
			    	// and continue...
			}
			catch(NoSuchFieldException e){}
			catch(NoSuchMethodException e){}
			catch(SecurityException e){}
			catch(IllegalAccessException e){}
			catch(InvocationTargetException e){}

			System.err.println("Help unavailable for "+args[0]);
		}else{
			int maxLength=0;

			for(int i=0;i<commands.length;i++)
				if (commands[i].length()>maxLength)
					maxLength=commands[i].length();

			System.out.println("Available commands:");
			System.out.println();
			for(int i=0;i<commands.length;i++){
				String name=commands[i];
				System.out.print(name);

				// Pads to one column past the longest name; with the longest at 11 characters, gc
				// gets 10 spaces.
				for(int j=commands[i].length();j<=maxLength;j++)
					System.out.print(" ");

				try{
					System.out.println(Class.forName("COM.velvivia.Shell."+name).getField("synopsis").get(null));
				}catch(Exception e){
					e.printStackTrace();
					System.err.println("Internal error getting synopsis");
				}catch(UnsatisfiedLinkError e){
					System.out.println("(unavailable)");
				}
			}
			System.out.println();
			System.out.println("Syntax summary:");
			System.out.println();
			System.out.println("<    Redirect input");
			System.out.println(">    Redirect output");
			System.out.println(">>   Redirect error");
			System.out.println(">>>  Redirect output and error together");
			System.out.println("-    Force overwrite on redirection");
			System.out.println("+    Append on redirection");
			System.out.println("&    Run a command in the background");
			System.out.println(";    Run multiple commands on one command line");
			System.out.println("\\    Escape shell metacharacter");
			System.out.println("*    Match zero or more characters");
			System.out.println("?    Match exactly one character");
			System.out.println("[]   Match exactly one character from a set or range");
			System.out.println("^    Match any single character not in a set or range");
		}
	}
}
