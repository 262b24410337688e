-- Tabelas do modo banco de dados (-Dsannfe.db_fs=true) e do comando traduzirModeloTxt (MariaDB).

-- Arquivos da pasta de instalação (conf/, schemas/): PATH é o caminho relativo da pasta com "/" no fim
-- ("conf/", "schemas/PL_NFe/"; "/" no topo), PKGVERSION é o TEXTO de SANNFEVERSION, ou NO.VERSION para
-- san-nfe.conf e san-nfe-db.conf. Cada pasta tem a sua linha, com ISDIRECTORY = 1.
CREATE TABLE TFSFILE (
	PATH VARCHAR(255) NOT NULL,
	FILENAME VARCHAR(255) NOT NULL,
	PKGVERSION VARCHAR(40) NOT NULL,
	CONTENT LONGBLOB,
	ISDIRECTORY SMALLINT NOT NULL DEFAULT 0,
	PRIMARY KEY (PATH, FILENAME, PKGVERSION)
);

-- Certificados (PKCS12) e o seu registro; PASSW é a senha cifrada como em conf/registros.xml.
CREATE TABLE TSICTGT (
	FILENAME VARCHAR(255) NOT NULL PRIMARY KEY,
	ALIAS VARCHAR(255),
	PASSW VARCHAR(255),
	ESTADO VARCHAR(20),
	CNPJ VARCHAR(14),
	MATRIZ CHAR(1),
	CERTIFICADO LONGBLOB,
	INFO VARCHAR(4000)
);

-- Parâmetros: versão do pacote de arquivos, hash do pacote de URLs instalado e, para traduzirModeloTxt,
-- a chave de acesso (CHAVE, CODUSU, INTEIRO) e os parâmetros TIPTITGNREST, TIPIMPNAOFISCAL e NATTITNAONOT.
CREATE TABLE TSIPAR (
	CHAVE VARCHAR(100) NOT NULL,
	CODUSU INTEGER NOT NULL DEFAULT 0,
	TEXTO VARCHAR(4000),
	INTEIRO INTEGER,
	PRIMARY KEY (CHAVE, CODUSU)
);

INSERT INTO TSIPAR (CHAVE, TEXTO) VALUES ('SANNFEVERSION', '1.0');
INSERT INTO TSIPAR (CHAVE, TEXTO) VALUES ('HASHPKGURLS', '');
