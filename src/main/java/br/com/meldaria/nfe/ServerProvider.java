package br.com.meldaria.nfe;

import br.com.meldaria.nfe.command.Command;
import br.com.meldaria.nfe.console.WebConsole;
import br.com.meldaria.nfe.exception.IlegalUfException;
import br.com.meldaria.nfe.io.File;
import br.com.meldaria.nfe.util.AutoriaUI;
import br.com.meldaria.nfe.util.CommandUtil;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

public class ServerProvider {

	private static ServerProvider serverProvider;

	private static Logger log = Logger.getLogger(ServerProvider.class.getName());

	private Image imgAguardando;
	private Image imgIcone;

	private Image imgProcessando;

	private MenuItem aboutitem;

	private MenuItem adminItem;

	private MenuItem sairItem;

	// Main popup menu
	private PopupMenu popupSystemTray;
	private ServerState serverState;

	private SystemTray systemTray;

	private TrayIcon trayIcon = null;
	private WebConsole webConsole;

	private boolean isGraphicInterface;

	private boolean isLoop = true;

	private int contServerState;

	private long horaServidorIniciado;

	public ServerProvider() {
		imgAguardando = Toolkit.getDefaultToolkit()
				.getImage(ServerProvider.class.getResource("/br/com/meldaria/nfe/resources/ico_ne_ativa.gif"));
		imgProcessando = Toolkit.getDefaultToolkit()
				.getImage(ServerProvider.class.getResource("/br/com/meldaria/nfe/resources/ico_ne_latente.gif"));
		imgIcone = Toolkit.getDefaultToolkit()
				.getImage(ServerProvider.class.getResource("/br/com/meldaria/nfe/resources/ico_ne_24x24.gif"));
		serverState = ServerState.WAITING;
		serverProvider = this;
	}

	public static ServerProvider getInstance() {
		return serverProvider;
	}

	public static void main(String[] args) throws Exception {
		try {
			ServerProvider serverProvider = new ServerProvider();
			serverProvider.start();
		} catch (Exception e) {
			CommandUtil.logError(e);
			if (SystemTray.isSupported()) {
				JOptionPane.showMessageDialog(null, e.getMessage(), "Erro na inicialização", JOptionPane.ERROR_MESSAGE);
			}
			System.exit(1);
		}
	}

	public Image getImgIcone() {
		return imgIcone;
	}

	public static String getUpTimeString() {

		long result = System.currentTimeMillis() - getInstance().horaServidorIniciado;
		float minutos = 0, horas = 0, dias = 0;

		float segundos = result / 1000;
		float restoMinutos = 0, restoHoras = 0, restoDias = 0;

		if (segundos > 0) {
			minutos = segundos / 60;
			restoMinutos = segundos % 60;
			if (minutos > 0) {
				horas = minutos / 60;
				restoHoras = minutos % 60;
				if (horas > 0) {
					dias = horas / 24;
					restoDias = horas % 24;
				}
			}
		}

		StringBuilder upTimeBuild = new StringBuilder();
		if ((int) dias > 0) {
			upTimeBuild.append((int) dias).append(" dia");
			if ((int) dias > 1) {
				upTimeBuild.append('s');
			}
			upTimeBuild.append(' ');
		}
		if ((int) restoDias > 0) {
			upTimeBuild.append((int) restoDias).append(" hora");
			if ((int) restoDias > 1) {
				upTimeBuild.append('s');
			}
			upTimeBuild.append(' ');
		}
		if ((int) restoHoras > 0) {
			upTimeBuild.append((int) restoHoras).append(" minuto");
			if ((int) restoHoras > 1) {
				upTimeBuild.append('s');
			}
			upTimeBuild.append(' ');
		}
		if ((int) restoMinutos > 0) {
			upTimeBuild.append((int) restoMinutos).append(" segundo");
			if ((int) restoMinutos > 1) {
				upTimeBuild.append('s');
			}
			upTimeBuild.append(' ');
		}
		return upTimeBuild.toString();
	}

	public void setLoop(boolean isLoop) {
		this.isLoop = isLoop;
	}

	/**
	 * método responsável por iniciar o servidor.
	 * 
	 * @throws Exception
	 */
	public void start() throws Exception {
		SanNFe.initialize(new File(System.getProperty("user.dir")), SanNFe.SanNFeMode.STANDALONE);
		log.info("Iniciando SanNFe versão: " + SanNFe.getInstance().getVersion());

		initSystemTray();

		webConsole = new WebConsole(ServerConfig.getInstance().getPortaWebConsole());
		webConsole.init();

		horaServidorIniciado = System.currentTimeMillis();
		runService();
	}

	private void changeServerState(final ServerState serverState) {
		if (contServerState > 0) {
			return;
		}
		switch (serverState) {
		case WAITING:
			setImageTrayIcon(imgAguardando);
			if (isGraphicInterface) {
				sairItem.setEnabled(true);
			}
			this.serverState = serverState;
			break;
		case PROCESSING:
			setImageTrayIcon(imgProcessando);
			if (isGraphicInterface) {
				sairItem.setEnabled(false);
			}
			this.serverState = serverState;
			break;
		default:
			break;
		}

	}

	private void initSystemTray() throws Exception {
		if (SystemTray.isSupported()) {
			isGraphicInterface = true;

			// get the SystemTray instance
			log.info("iniciando systemTray...");
			systemTray = SystemTray.getSystemTray();
			// Create a popup menu components
			popupSystemTray = new PopupMenu();

			aboutitem = new MenuItem("Meldaria NFe Server " + SanNFe.getInstance().getVersion());
			aboutitem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						AutoriaUI.open();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
			adminItem = new MenuItem("Administrar (WebConsole)");
			adminItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						Desktop.getDesktop().browse(
								new URL("http://localhost:" + ServerConfig.getInstance().getPortaWebConsole() + "/NFE.html").toURI());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			});
			sairItem = new MenuItem("Sair");
			sairItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (serverState == ServerState.WAITING) {
						System.exit(0);
					} else {
						trayIcon.displayMessage("Erro", "Serviço em precessamento\nServidor não pode ser finalizado.",
								TrayIcon.MessageType.ERROR);
					}
				}
			});

			// Add components to pop-up menu
			popupSystemTray.add(aboutitem);
			if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				popupSystemTray.add(adminItem);
			}
			popupSystemTray.addSeparator();
			popupSystemTray.add(sairItem);

			trayIcon = new TrayIcon(imgAguardando, "NFe Meldaria server versão: " + SanNFe.getInstance().getVersion(),
					popupSystemTray);

			try {
				systemTray.add(trayIcon);
			} catch (AWTException e) {
				System.err.println(e);
			}
		}
	}

	/**
	 * método responsável por iniciar o serviço de conexão aos clientes.
	 * 
	 * @throws Exception
	 */
	private void runService() throws Exception {
		ServerConfig conf = ServerConfig.getInstance();

		log.info("iniciando serviço de rede na porta " + conf.getPort());
		changeServerState(ServerState.WAITING);
		ServerSocket serverSocket = new ServerSocket(conf.getPort());
		Socket socket;
		CommandManager commandManager;
		while (isLoop) {
			socket = serverSocket.accept();
			commandManager = new CommandManager(socket);
			new Thread(commandManager).start();
		}
	}

	private void setImageTrayIcon(final Image image) {
		if (trayIcon != null) {
			trayIcon.setImage(image);
		}
	}

	/**
	 * Classe de controle de commandos
	 *
	 */
	private class CommandManager implements Runnable {

		BufferedReader bufferedReader;

		BufferedWriter bufferedWriter;

		private Socket socket;

		public CommandManager(Socket socket) {
			this.socket = socket;
		}

		@Override
		public void run() {
			long timeIni = System.currentTimeMillis();
			long timeFin = 0;
			String commandName = null;
			try {
				synchronized (ServerProvider.this) {
					changeServerState(ServerState.PROCESSING);
					setImageTrayIcon(imgProcessando);
					contServerState++;
				}

				// timeout mínimo de 100 segundos
				socket.setSoTimeout(
						Math.max(100 * 1000, ServerConfig.getInstance().getTempoMaximoTentativasExecWebServices() + 5_000));
				String ipConnect = socket.getInetAddress().toString();
				NDC.push(ipConnect);

				log.info("Recebendo conexão: " + ipConnect);
				// lê os dados enviados pelo cliente localizado neste Socket
				bufferedReader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String line = bufferedReader.readLine();

				bufferedWriter = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));
				if (line == null || line.isEmpty()) {
					log.info("Parâmetros inválidos. Linha de dados vazia");
					throw new IllegalArgumentException("Parâmetros inválidos.");
				}

				int pos = line.indexOf('@');
				if (pos < 0) {
					log.info("Parâmetros inválidos. Linha de dados inválida: " + line);
					throw new IllegalArgumentException("Parâmetros inválidos.");
				}
				String commandArgs = line.substring(0, pos);
				int posNomeCommand = commandArgs.indexOf(":");
				String args = null;
				if (posNomeCommand > -1) {
					commandName = commandArgs.substring(0, posNomeCommand);
					args = commandArgs.substring(posNomeCommand + 1);
				} else {
					commandName = commandArgs;
					args = "";
				}

				NDC.push(commandName);

				boolean ehComandoNFe = SanNFe.getInstance().isNFeCommand(commandName);

				String xml = line.substring(pos + 1);

				log.info("Comando: " + commandName);
				if (ehComandoNFe) {
					log.debug(" xml: " + xml);
				}
				Command command = SanNFe.getInstance().getCommand(commandName);

				if (command == null) {
					throw new IllegalArgumentException("Comando não encontrado pelo nome: " + commandName);
				}

				Map<String, String> paramCommand = processaParametros(args);

				/* executa comando */
				NFeServiceReturn nfeServiceReturn = SanNFe.getInstance().execute(commandName, paramCommand, xml, true);

				/* escreve a saida para o sistema */
				writeln(nfeServiceReturn.getMgeFormatList().toString());
				timeFin = System.currentTimeMillis();
			} catch (Exception e) {
				timeFin = System.currentTimeMillis();
				CommandUtil.logError(e);

				boolean isHandshakeSuccess = true;
				/*
				 * Verifica na sessão se o handshake do comando foi executado
				 * com sucesso.
				 */
				if (commandName != null) {
					isHandshakeSuccess = Boolean.parseBoolean((String) SanNFeSession
							.getLastSessionProperty(commandName + ".handshake"));
				}

				try {
					StringBuilder bufError = CommandUtil.buildRetornoErro(e, isHandshakeSuccess);

					if (e instanceof IlegalUfException) {
						if (!bufError.toString().endsWith("_CRLF_")) {
							bufError.append("_CRLF_");
						}
						bufError.append("erro.interno.uf.invalida=true" + "_CRLF_");
					}
					writeln(bufError.toString());
				} catch (Exception e1) {
					CommandUtil.logError(e1);
				}
			} finally {
				try {
					socket.close();
				} catch (Exception ignored) {
				}
				synchronized (ServerProvider.this) {
					contServerState--;
					changeServerState(ServerState.WAITING);
				}

				log.info("Tempo de processamento total: " + WebServiceExecutor.getDisplayableDifTime(timeIni, timeFin));

				NDC.pop();
				NDC.pop();
			}
		}

		/**
		 * método responsável por ler os dados enviados pelo Socket.
		 * 
		 * @param inputStream
		 * @return
		 * @throws Exception
		 */
		private String readEntry(final InputStream inputStream) throws Exception {
			byte[] buf = new byte[512];
			StringBuffer res = new StringBuffer();
			int readen;

			while ((readen = inputStream.read(buf)) > 0) {
				String s = new String(buf, 0, readen);
				res.append(s);
				if (readen < buf.length)
					break;
			}

			String result = res.toString().replaceAll("\\n", "").replaceAll("\\r", "").replaceAll("\u0000", "");
			return result;
		}

		/**
		 * método responsável por analisar o comando a ser executado pelo cliente.
		 * 
		 * @param lineParametros
		 * @return
		 */
		private Map<String, String> processaParametros(final String lineParametros) {
			Map<String, String> parametros = new HashMap<String, String>();
			if (lineParametros != null && lineParametros.trim().length() > 0) {
				String[] argumentos = lineParametros.split(";");
				for (String s : argumentos) {
					String[] chaveValor = s.split("=", 2);
					String chave = chaveValor[0];
					String valor = null;
					if (chaveValor.length > 1 && !chaveValor[1].isEmpty()) {
						valor = chaveValor[1];
					}
					parametros.put(chave, valor);
				}
			}
			return parametros;
		}

		/**
		 * método responsável por escrever a resposta para o cliente via Socket.
		 * 
		 * @param msg
		 * @throws Exception
		 */
		private void writeln(final String msg) throws Exception {
			bufferedWriter.write(msg);
			bufferedWriter.newLine();
			bufferedWriter.flush();
		}

	}

	public enum ServerState {
		WAITING, PROCESSING
	}

}
