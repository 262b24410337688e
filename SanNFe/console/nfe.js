// Console do administrador: cada formulario chama um servico (.sbr) e a resposta decodificada aparece em "Resposta".
var certificados = {};

function $(id) {
	return document.getElementById(id);
}

function esc(s) {
	return String(s).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/"/g, '&quot;');
}

function base64(s) {
	var t = '';
	new TextEncoder().encode(s).forEach(function (b) { t += String.fromCharCode(b); });
	return btoa(t);
}

function deBase64(s) {
	var b = Uint8Array.from(atob(s), function (c) { return c.charCodeAt(0); });
	try {
		return new TextDecoder('utf-8', { fatal: true }).decode(b);
	} catch (e) {
		return new TextDecoder('iso-8859-1').decode(b);
	}
}

// Posta <serviceRequest><requestBody>corpo</requestBody></serviceRequest> e mostra a resposta (salvo se muda).
async function chamar(servico, corpo, muda) {
	var r = await fetch('servico.sbr?serviceName=' + servico, { method: 'POST', headers: { 'Content-Type': 'text/xml' },
		body: '<serviceRequest><requestBody>' + (corpo || '') + '</requestBody></serviceRequest>' });
	var raiz = new DOMParser().parseFromString(new TextDecoder('iso-8859-1').decode(await r.arrayBuffer()), 'text/xml').documentElement;
	var msg = raiz.querySelector('statusMessage');
	var res = { ok: raiz.getAttribute('status') == '1', msg: msg ? deBase64(msg.textContent) : '', corpo: raiz.querySelector('responseBody') };
	if (!muda) {
		mostrar(servico, res);
	}
	return res;
}

function mostrar(titulo, res) {
	$('msg').textContent = titulo + ': ' + (res.ok ? 'OK' : 'ERRO') + (res.msg ? ' - ' + res.msg : '');
	$('msg').className = res.ok ? '' : 'erro';
	$('links').textContent = '';
	$('saida').textContent = res.corpo ? texto(res.corpo, '') : '';
}

// O XML da resposta como texto indentado; o JSON e os textos com <br/> aparecem legiveis.
function texto(el, ind) {
	var s = ind + '<' + el.nodeName;
	for (var a of el.attributes) {
		s += ' ' + a.name + '="' + a.value + '"';
	}
	if (el.children.length) {
		s += '>\n';
		for (var f of el.children) {
			s += texto(f, ind + '  ');
		}
		return s + ind + '</' + el.nodeName + '>\n';
	}
	var t = el.textContent;
	if (!t) {
		return s + '/>\n';
	}
	t = el.nodeName == 'json' ? JSON.stringify(JSON.parse(t), null, 1) : t.replace(/<br\/?>/g, '\n').replace(/&lt;/g, '<').replace(/&gt;/g, '>');
	return s + '>' + (t.indexOf('\n') < 0 ? t : '\n' + t + '\n' + ind) + '</' + el.nodeName + '>\n';
}

// <elem campo="valor" .../> com os campos do formulario (data-b64: em Base64; data-filho: um filho por linha;
// no formulario data-filhos: cada campo como filho <campo>valor</campo>).
function corpoDoForm(f) {
	var atributos = '', conteudo = '';
	for (var c of f.elements) {
		if (c.dataset.texto != null) {
			conteudo += esc(c.value);
		} else if (c.dataset.filho) {
			c.value.split('\n').forEach(function (l) {
				if (l.trim()) {
					conteudo += '<' + c.dataset.filho + '>' + esc(l.trim()) + '</' + c.dataset.filho + '>';
				}
			});
		} else if (c.name && c.type != 'file') {
			var v = c.type == 'checkbox' ? String(c.checked) : c.value;
			v = esc(c.dataset.b64 != null ? base64(v) : v);
			if (f.dataset.filhos != null) {
				conteudo += '<' + c.name + '>' + v + '</' + c.name + '>';
			} else {
				atributos += ' ' + c.name + '="' + v + '"';
			}
		}
	}
	return f.dataset.elem ? '<' + f.dataset.elem + atributos + (conteudo ? '>' + conteudo + '</' + f.dataset.elem + '>' : '/>') : '';
}

// Envia o arquivo escolhido (multipart, .upl) e guarda a chave dele no campo sessionKey.
async function enviarArquivo(f) {
	var arquivo = f.querySelector('input[type=file]').files[0];
	if (!arquivo) {
		mostrar('upload', { ok: false, msg: 'Escolha o arquivo.' });
		return false;
	}
	var chave = 'k' + Date.now(), dados = new FormData();
	dados.append('arquivo', arquivo);
	var r = await fetch('arquivo.upl?sessionKey=' + chave, { method: 'POST', body: dados });
	if (!r.ok) {
		var titulo = (await r.text()).match(/<title>(.*)<\/title>/);
		mostrar('upload', { ok: false, msg: titulo ? titulo[1] : 'HTTP ' + r.status });
		return false;
	}
	f.elements.sessionKey.value = chave;
	if (f.elements.filename && !f.elements.filename.value) {
		f.elements.filename.value = arquivo.name;
	}
	return true;
}

function link(href, nome) {
	var a = document.createElement('a');
	a.href = href;
	a.textContent = 'Baixar ' + nome;
	$('links').appendChild(a);
}

function preencher(f, el) {
	for (var a of el.attributes) {
		var c = f.elements[a.name];
		if (c && c.type == 'checkbox') {
			c.checked = a.value == 'true';
		} else if (c) {
			c.value = c.dataset.b64 != null && a.value ? deBase64(a.value) : a.value;
		}
	}
}

// Lista de certificados para os campos CNPJ e UF, sem mudar a resposta mostrada.
async function atualizar() {
	var res = await chamar('certificado.getCertificados', '', true);
	if (res.ok) {
		depois['certificado.getCertificados'](res.corpo);
	}
}

function opcoes(lista, valores) {
	$(lista).textContent = '';
	valores.forEach(function (v) {
		var o = document.createElement('option');
		o.value = v;
		$(lista).appendChild(o);
	});
}

// Corpos que nao saem direto dos campos do formulario.
var corpos = {
	'certificado.exportarArquivoCertificado': function (f) {
		var filhos = f.elements.cnpjs.value.split(',').map(function (c) {
			var cert = certificados[c.trim()] || {};
			return '<cnpj cnpj="' + esc(c.trim()) + '" validadeFim="' + esc(cert.validadeFim || '') + '" matriz="' + esc(cert.matriz || 'N') + '"/>';
		});
		return '<params passwfile="' + esc(f.elements.passwfile.value) + '" datavalidade="' + esc(f.elements.datavalidade.value)
			+ '" ambiente="' + esc(f.elements.ambiente.value) + '">' + filhos.join('') + '</params>';
	},
	'admin.saveConfigs': function () {
		var props = '';
		for (var c of $('props').querySelectorAll('input:not([disabled])')) {
			props += '<prop name="' + esc(c.name) + '" value="' + esc(c.value) + '"/>';
		}
		return '<props>' + props + '</props>';
	}
};

// O que fazer com a resposta, alem de mostra-la.
var depois = {
	'login.execute': function () {
		$('login').hidden = true;
		$('console').hidden = false;
		atualizar();
	},
	'login.sair': function () {
		$('login').hidden = false;
		$('console').hidden = true;
	},
	'certificado.getCertificados': function (corpo) {
		certificados = {};
		corpo.querySelectorAll('certificados > certificado').forEach(function (c) {
			certificados[c.getAttribute('cnpj')] = { validadeFim: c.getAttribute('validadeFim'), matriz: c.getAttribute('matriz') };
		});
		opcoes('cnpjs', Object.keys(certificados));
		opcoes('ufs', Array.from(corpo.querySelectorAll('estados > estado'), function (e) { return e.getAttribute('uf'); }).filter(function (uf) { return uf != '-1'; }));
		$('exportar').elements.cnpjs.value = Object.keys(certificados).join(',');
	},
	'certificado.salvar': atualizar,
	'certificado.remover': atualizar,
	'certificado.exportarArquivoCertificado': function (corpo) {
		link('certificados.dwl?tipo=exp&sessionKey=' + corpo.querySelector('params').getAttribute('sessionKey'), 'cert-sannfe.exp');
	},
	'admin.getZipLog': function (corpo) {
		link('log.dwl?sessionKey=' + corpo.querySelector('log').getAttribute('sessionKey'), 'nfe-server-log.zip');
	},
	'admin.getProxyConf': function (corpo) {
		preencher($('proxy'), corpo.querySelector('proxy'));
	},
	'admin.getDBConf': function (corpo) {
		preencher($('banco'), corpo.querySelector('conf'));
	},
	'admin.getConfigs': async function (corpo) {
		var valores = Array.from(corpo.querySelectorAll('prop'));
		var meta = (await chamar('admin.getTabConfigMetadata', '', true)).corpo;
		$('props').textContent = '';
		valores.forEach(function (p) {
			var campo = meta.querySelector('field[fieldId="' + p.getAttribute('name') + '"]');
			var rotulo = document.createElement('label'), c = document.createElement('input');
			c.name = p.getAttribute('name');
			c.value = p.getAttribute('value');
			c.disabled = campo.getAttribute('readOnly') == 'true';
			c.placeholder = Array.from(campo.querySelectorAll('option'), function (o) { return o.getAttribute('label'); }).join(' ')
				|| [campo.getAttribute('trueValue'), campo.getAttribute('falseValue')].filter(Boolean).join(' ');
			rotulo.append(campo.getAttribute('label') + ' (' + c.name + ') ', c);
			$('props').append(rotulo, document.createElement('br'));
		});
	}
};

document.addEventListener('submit', async function (e) {
	e.preventDefault();
	var f = e.target, servico = (e.submitter && e.submitter.dataset.servico) || f.dataset.servico;
	if ((servico == 'certificado.salvar' || servico == 'certificado.importarArquivoCertificados') && !(await enviarArquivo(f))) {
		return;
	}
	var res = await chamar(servico, corpos[servico] ? corpos[servico](f) : corpoDoForm(f));
	if (res.ok && depois[servico]) {
		depois[servico](res.corpo);
	}
});
